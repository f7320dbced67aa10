package fr.evtevo.quiz.ui.screens

/** Un retour affiché au joueur, avec son verdict éventuel. */
data class Feedback(val text: String, val good: Boolean?)
