package fr.evtevo.quiz.data

/**
 * The outcome of one run — everything [Progress.record] needs to update the
 * stats and find new badges.
 */
data class GameResult(
    val kind: GameKind,
    val categoryId: String,
    val level: String,
    val correct: Int,
    val answered: Int,
    /** Longest consecutive-correct run. */
    val bestStreak: Int,
    val fastestMs: Long?,
    val jokersUsed: Int,
    val wonNetwork: Boolean = false,
    val dailyStreak: Int = 0,
)
