package fr.evtevo.quiz.data

/**
 * Résultat d'un défi quotidien.
 * @param day identifiant du jour
 * @param grid grille du résultat
 */
data class DailyResult(val day: String, val score: Int, val correct: Int, val answered: Int, val grid: String)
