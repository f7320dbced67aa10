package fr.evtevo.quiz.ui.screens

/**
 * One intro page. As a data class it is compared by value.
 */
private data class IntroPage(val emoji: String, val title: String, val text: String)
