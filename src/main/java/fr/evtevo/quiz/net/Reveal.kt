package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Résultat de la manche : bonne réponse et scores des joueurs. */
@Serializable
@SerialName("reveal")
data class Reveal(
    val index: Int,
    val correctIndex: Int,
    val scores: List<Score>,
) : Msg
