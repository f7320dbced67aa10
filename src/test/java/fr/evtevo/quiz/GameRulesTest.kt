/*
 * Tests of the game rules without the UI: point values, the streak bonus, the sudden-death
 * ordering, the record keys saved in SharedPreferences, and the draw that prefers unseen
 * questions. They call GameViewModel and Store directly on the app context and step through a game
 * by hand with choose and skipReveal.
 */
package fr.evtevo.quiz

import android.content.Context
import fr.evtevo.quiz.data.Question
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.game.GameViewModel
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.game.points
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that solo and sudden death rest on. */
class GameRulesTest : ModelTest() {
    @Test fun pointsForSpeedAndTheStreakBonusFromTheThirdRightAnswer() {
        // A right answer is worth 100 to 200 depending on the time left. 15 s gives 200, 7.5 s
        // gives 150 and 0 s gives 100, while 25 s is capped at 200. A wrong answer gives 0.
        assertEquals(listOf(200, 150, 100, 200), listOf(15_000L, 7_500L, 0L, 25_000L).map { points(true, it, false) })
        assertEquals(0, points(false, 15_000, true))
        val vm = GameViewModel(app)
        vm.startSolo()
        vm.chooseCategory(vm.categories.first())
        vm.accept()
        // Three right answers, then a null choice; each answer is read and its reveal skipped.
        val bonuses = (1..4).map { n ->
            vm.choose(if (n == 4) null else vm.round!!.correctIndex)
            vm.answer!!.also { vm.skipReveal() }
        }
        // The bonus lands on the third right answer in a row: 200 + 50 = 250. The null choice
        // gains 0 and resets the streak, while bestStreak keeps 3.
        assertEquals(listOf(false, false, true, false), bonuses.map { it.streakBonus })
        assertEquals(listOf(200, 200, 250, 0), bonuses.map { it.gained })
        assertEquals(0, vm.players[0].streak)
        assertEquals(3, vm.players[0].bestStreak)
    }

    /**
     * For every level, sudden death deals the whole pool, sorted by distance from the level's
     * difficulty, or by plain difficulty when the level has none.
     */
    @Test fun suddenDeathPutsTheQuestionsClosestToTheLevelFirst() {
        val vm = GameViewModel(app)
        vm.startSudden()
        for (level in Level.entries) {
            vm.chooseLevel(level)
            vm.chooseCategory(vm.categories.first())
            vm.accept()
            // Worked: at difficulty 2, questions with d of 2, 1 and 3 give 0, 1 and 1, which must
            // come out in non-decreasing order.
            val order = vm.rounds.map { r -> level.difficulty?.let { abs(r.question.d - it) } ?: r.question.d }
            assertEquals(vm.bank.pool(vm.category).size, vm.rounds.size)
            assertEquals(order.sorted(), order)
        }
    }

    /**
     * Progressive scores are saved under the bare key and other levels add the level name;
     * sudden-death keys always carry the level.
     */
    @Test fun recordsPerCategoryAndLevelProgressiveWithoutSuffix() {
        val store = Store(app)
        assertTrue(store.submitScore("cine", Level.PROGRESSIVE, 900))
        // An equal score is not a new record.
        assertFalse(store.submitScore("cine", Level.PROGRESSIVE, 900))
        assertTrue(store.submitScore("cine", Level.HARD, 500))
        assertTrue(store.submitSudden("cine", Level.PROGRESSIVE, 4))
        val keys = app.getSharedPreferences("evtevo", Context.MODE_PRIVATE).all
        assertEquals(900, keys["best_cine"])
        assertEquals(500, keys["best_cine_HARD"])
        assertEquals(4, keys["sudden_cine_PROGRESSIVE"])
        // A category and level never played read back as 0.
        assertEquals(0, store.bestScore("cine", Level.EASY))
        assertEquals(0, store.bestSudden("geo", Level.PROGRESSIVE))
    }

    /**
     * The draw takes unseen questions first, and once the pool is used up the seen set starts
     * over.
     */
    @Test fun theDrawPrefersUnseenQuestionsThenStartsAgain() {
        val store = Store(app)
        val pool = (1..10).map { Question("geo", 1, "Q$it", listOf("a", "b", "c", "d")) }
        val first = store.pick(pool, 4).map { it.q }
        val second = store.pick(pool, 6).map { it.q }
        // Draws of 4 and 6 from ten questions cover all ten with no repeats.
        assertEquals(10, (first + second).toSet().size)
        val third = store.pick(pool, 3).map { it.q }
        assertEquals(3, third.toSet().size)
        val fourth = store.pick(pool, 7).map { it.q }       // the well ran dry: only the third draw still counts as seen
        assertEquals(10, (third + fourth).toSet().size)
    }
}
