/*
 * Tests of the daily challenge draw, the daily streak in Store, and the Progress record of games,
 * stats and badges. Days are passed in as numbers or date strings, together with the day before,
 * so no clock is read.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.DailyResult
import fr.evtevo.quiz.data.GameKind
import fr.evtevo.quiz.data.GameResult
import fr.evtevo.quiz.data.Progress
import fr.evtevo.quiz.data.QuestionBank
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.game.dailyRounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the daily challenge, the stats and the badges rest on. */
class ProgressRulesTest : ModelTest() {
    /**
     * A day's ten rounds depend only on the day number, not on the bank's order, and the next day
     * draws other questions.
     */
    @Test fun theDailyDrawIsTheSameForADayWhateverTheBankOrder() {
        val bank = QuestionBank.load(app)
        val day = dailyRounds(bank.questions, 20_000)
        assertEquals(day, dailyRounds(bank.questions.shuffled(), 20_000))
        assertNotEquals(day.map { it.question }, dailyRounds(bank.questions, 20_001).map { it.question })
        // Three questions at difficulty 1, four at 2 and three at 3, in that order.
        assertEquals(listOf(1, 1, 1, 2, 2, 2, 2, 3, 3, 3), day.map { it.question.d })
        // The answers are shuffled but keep the same set, and correctIndex points at the
        // question's first answer.
        assertTrue(day.all { it.answers[it.correctIndex] == it.question.a[0] && it.answers.toSet() == it.question.a.toSet() })
    }

    /**
     * saveDaily returns the streak. It grows when yesterday was played and restarts at 1 after a
     * gap, and dailyStreak reads 0 once a day has been missed.
     */
    @Test fun theDailyStreakGrowsDayAfterDayAndStartsAgainAfterAGap() {
        val store = Store(app)
        fun play(day: String, yesterday: String) = store.saveDaily(DailyResult(day, 900, 7, 10, "🟩"), yesterday)
        assertEquals(1, play("2026-12-01", "2026-11-30"))
        assertEquals(2, play("2026-12-02", "2026-12-01"))
        assertEquals(2, store.dailyStreak("2026-12-03", "2026-12-02"))   // still alive the next day
        // 12-03 was never played, so on 12-04 the streak has lapsed.
        assertEquals(0, store.dailyStreak("2026-12-04", "2026-12-03"))
        assertEquals(1, play("2026-12-04", "2026-12-03"))
        assertEquals(DailyResult("2026-12-02", 900, 7, 10, "🟩"), store.dailyResult("2026-12-02"))
    }

    /**
     * Each record call returns only the badges earned for the first time.
     */
    @Test fun progressCountsTheGamesAndAwardsEachBadgeOnce() {
        val progress = Progress(app, setOf("cine", "geo"))
        fun result(kind: GameKind, cat: String, correct: Int, answered: Int = 10, level: String = "HARD", fastest: Long? = 5_000, daily: Int = 0) =
            GameResult(kind, cat, level, correct, answered, correct, fastest, 1, dailyStreak = daily)
        assertEquals(listOf(Badge.FIRST, Badge.WARM), progress.record(result(GameKind.CLASSIC, "cine", 8)))
        assertEquals(listOf(Badge.CINE), progress.record(result(GameKind.CLASSIC, "cine", 9)))      // 9/10 is on fire
        assertEquals(
            listOf(Badge.UNSTOPPABLE, Badge.PERFECT, Badge.PERFECT_HARD, Badge.FLASH),
            progress.record(result(GameKind.CLASSIC, "cine", 10, fastest = 1_500)),
        )
        // A daily streak of 6 earns nothing; the next result, at 7, earns DAILY_7.
        assertEquals(emptyList<Badge>(), progress.record(result(GameKind.DAILY, "mix", 10, level = "PROGRESSIVE", daily = 6)))
        assertEquals(listOf(Badge.DAILY_7), progress.record(result(GameKind.DAILY, "mix", 3, daily = 7)))
        // A sudden-death run of 20 on geo earns SURVIVOR and GEO, and with cine already played,
        // ALL_CATS as well.
        assertEquals(listOf(Badge.SURVIVOR, Badge.ALL_CATS, Badge.GEO), progress.record(result(GameKind.SUDDEN, "geo", 20, answered = 21)))
        val stats = progress.stats()
        // Worked: 6 games; answered 5 × 10 + 21 = 71; correct 8 + 9 + 10 + 10 + 3 + 20 = 60.
        assertEquals(listOf(6, 71, 60, 20, 20), listOf(stats.games, stats.answered, stats.correct, stats.bestStreak, stats.bestSudden))
        // cine gives (8 + 9 + 10) / 30 = 90 %; geo gives 20 of 21, shown as 95.
        assertEquals(listOf(90, 95), listOf(stats.catRate("cine"), stats.catRate("geo")))
        // 2 + 1 + 4 + 0 + 1 + 3 = 11, so no badge was counted twice.
        assertEquals(11, progress.badges().size)
    }
}
