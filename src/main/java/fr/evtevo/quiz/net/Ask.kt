/*
 * Serializable "ask" message with a question, its answers and time limit; fifty defaults empty.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ask")
data class Ask(
    val index: Int,
    val total: Int,
    val q: String,
    val answers: List<String>,
    val timeMs: Long,
    val fifty: List<Int> = emptyList(),
) : Msg
