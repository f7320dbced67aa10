/*
 * Groups quiz categories and questions into one container that kotlinx.serialization can encode
 * and decode.
 */
package fr.evtevo.quiz.data

import kotlinx.serialization.Serializable

@Serializable
data class Bank(val categories: List<Category>, val questions: List<Question>)
