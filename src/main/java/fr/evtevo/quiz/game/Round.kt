package fr.evtevo.quiz.game

import fr.evtevo.quiz.data.Question

/** Une question du tirage, ses réponses mélangées et le joueur concerné. */
data class Round(
    val question: Question,
    val answers: List<String>,
    val correctIndex: Int,
    val player: Int,   // en multijoueur, à qui appartient la question
)
