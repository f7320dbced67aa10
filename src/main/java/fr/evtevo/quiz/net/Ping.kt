/*
 * Message with no payload, tagged "ping". Both roles ignore it on receipt.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("ping") data object Ping : Msg
