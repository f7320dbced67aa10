package fr.evtevo.quiz.game

/** Score et statistiques d'un joueur. */
data class Player(
    val name: String,
    val score: Int = 0,
    val correct: Int = 0,
    val answered: Int = 0,
    val streak: Int = 0,
    val bestStreak: Int = 0,
    val jokersUsed: Set<Joker> = emptySet(),
)
