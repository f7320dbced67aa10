/*
 * Question data shown on every device; it carries no correct index.
 */
package fr.evtevo.quiz.net

data class NetQuestion(val index: Int, val total: Int, val q: String, val answers: List<String>)
