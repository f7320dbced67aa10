package fr.evtevo.quiz.game

import fr.evtevo.quiz.data.Question
import kotlin.random.Random

/** Le Défi du jour : même composition pour tout le monde, ce jour-là. */
const val DAILY_QUESTIONS = 10

/** Le tirage du Défi du jour, déterministe pour une journée donnée : 3 faciles, 4 moyennes, 3 difficiles. */
fun dailyRounds(questions: List<Question>, epochDay: Long): List<Round> {
    // The seed comes only from the day, so every player draws the same rounds on that day.
    val rnd = Random(epochDay * 7919 + 17)
    // Sorting first keeps the draw independent of the input order.
    val pool = questions.sortedWith(compareBy({ it.c }, { it.q }))
    return listOf(1 to 3, 2 to 4, 3 to 3).flatMap { (difficulty, count) ->
        pool.filter { it.d == difficulty }.shuffled(rnd).take(count)
    }.map { question ->
        val answers = question.a.shuffled(rnd)
        // The first original entry is recorded as correct; player 0 is fixed.
        Round(question, answers, answers.indexOf(question.a[0]), 0)
    }
}

/** La grille partageable du Défi du jour : 🟩 juste, 🟥 faux, ⬜ passé. */
fun dailyGrid(history: List<Played>): String = history.joinToString("") {
    when {
        it.skipped -> "⬜"
        it.correct -> "🟩"
        else -> "🟥"
    }
}
