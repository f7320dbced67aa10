/*
 * Screens the network game moves through, from menu to results.
 */
package fr.evtevo.quiz.net

enum class Phase { MENU, BROWSING, CONNECTING, LOBBY, QUESTION, RESULTS }
