/*
 * Message from the host with its own name and the full player list.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("lobby") data class Lobby(val host: String, val players: List<String>) : Msg
