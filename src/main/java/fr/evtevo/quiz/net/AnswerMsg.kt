/*
 * Serializable Msg tagged "answer", holding the question index, a nullable choice and the
 * remaining milliseconds.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("answer")
data class AnswerMsg(val index: Int, val choice: Int?, val remainingMs: Long) : Msg
