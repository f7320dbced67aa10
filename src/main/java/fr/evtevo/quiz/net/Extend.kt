/*
 * Serializable "extend" message whose only payload is an integer index.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("extend")
data class Extend(val index: Int) : Msg
