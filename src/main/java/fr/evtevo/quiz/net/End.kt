/*
 * Serializable "end" message whose only payload is a list of Score values.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("end")
data class End(val scores: List<Score>) : Msg
