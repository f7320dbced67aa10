package fr.evtevo.quiz.data

/**
 * Aggregated play statistics, overall and per category.
 */
data class Stats(
    val games: Int,
    val answered: Int,
    val correct: Int,
    val bestStreak: Int,
    val bestSudden: Int,
    val catAnswered: Map<String, Int>,
    val catCorrect: Map<String, Int>,
    val playedCats: Set<String>
) {
    val rate: Int get() = if (answered == 0) 0 else correct * 100 / answered

    /** Hit rate for one category, or null when it was never answered. */
    fun catRate(id: String): Int? =
        catAnswered[id]?.takeIf { it > 0 }?.let { n -> (catCorrect[id] ?: 0) * 100 / n }
}
