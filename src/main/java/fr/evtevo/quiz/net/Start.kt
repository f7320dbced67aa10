/*
 * Serializable Msg variant named "start" that carries a category id, a level and an integer total.
 */
package fr.evtevo.quiz.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * "start" is this type's serial name, which tags it when Msg values are encoded polymorphically.
 */
@Serializable @SerialName("start")
data class Start(val categoryId: String, val level: String, val total: Int) : Msg
