/*
 * Sealed root of every network message, serialized polymorphically by subtype.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.Serializable

@Serializable
sealed interface Msg
