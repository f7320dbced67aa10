package fr.evtevo.quiz.game

/** Résultat enregistré pour une question. */
data class Answer(
    val chosen: Int?,
    val correct: Boolean,
    val gained: Int,
    val streakBonus: Boolean,
    val skipped: Boolean = false,
)
