/*
 * Message carrying a player's name, tagged "hello" in the serialized JSON.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("hello") data class Hello(val name: String) : Msg
