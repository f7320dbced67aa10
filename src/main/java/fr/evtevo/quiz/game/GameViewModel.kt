package fr.evtevo.quiz.game

/** Nombre maximal de joueurs en multijoueur. */
const val MAX_PLAYERS = 6

/** Questions d'une partie solo. */
const val SOLO_QUESTIONS = 10

/** Temps par question et bonus de rapidité. */
const val QUESTION_TIME_MS = 15_000L

private const val REVEAL_MS = 1_800L   // pause avant la question suivante
const val JOKER_TIME_MS = 10_000L
private const val STREAK_BONUS = 50

/** Points gagnés : 100 pour une bonne réponse, jusqu'à 100 de plus selon la rapidité, plus le bonus de série. */
fun points(correct: Boolean, remainingMs: Long, streakBonus: Boolean): Int {
    // A wrong answer scores 0, even with a streak.
    if (!correct) return 0
    // For example, 7,500 ms left gives 150, or 200 with the streak bonus; the result stays within
    // 100–200.
    val speed = (100 + 100 * remainingMs.coerceIn(0L, QUESTION_TIME_MS) / QUESTION_TIME_MS).toInt()
    return speed + if (streakBonus) STREAK_BONUS else 0
}

/** Deux mauvaises réponses tirées au hasard pour le 50/50. */
fun fiftyFifty(answerCount: Int, correctIndex: Int): List<Int> =
    (0 until answerCount).filter { it != correctIndex }.shuffled().take(2)
