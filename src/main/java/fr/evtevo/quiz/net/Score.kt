package fr.evtevo.quiz.net

import kotlinx.serialization.Serializable

/**
 * État public d'un joueur. [gained] et [streakBonus] sont facultatifs et décrivent les points
 * gagnés sur la manche.
 */
@Serializable
data class Score(
    val name: String,
    val score: Int,
    val correct: Int,
    val answered: Int,
    val bestStreak: Int,
    val gained: Int = 0,
    val streakBonus: Boolean = false,
)
