package fr.evtevo.quiz.game

/** Les quatre façons de jouer. */
enum class Mode { SOLO, SUDDEN, MULTI, DAILY }
