package fr.evtevo.quiz.net

const val NET_MAX_PLAYERS = 8
/**
 * Millisecond values: 3000L is 3 s, 1500L is 1.5 s.
 */
private const val REVEAL_MS = 3000L
private const val GRACE_MS = 1500L
