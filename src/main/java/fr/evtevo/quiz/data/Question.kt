package fr.evtevo.quiz.data

import kotlinx.serialization.Serializable

/** One question. The short property names are also its serialized keys. */
@Serializable
data class Question(
    val c: String,
    val d: Int,
    val q: String,
    val a: List<String>,
)
