/*
 * Serializable Msg variant named "welcome" that carries a single string field, yourName.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("welcome") 
data class Welcome(val yourName: String) : Msg
