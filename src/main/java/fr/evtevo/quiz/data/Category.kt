/*
 * Describes a quiz category; when premium is missing from decoded data, it defaults to false.
 */
package fr.evtevo.quiz.data

import kotlinx.serialization.Serializable

@Serializable
data class Category(val id: String, val name: String, val phrase: String, val emoji: String, val premium: Boolean = false)
