package fr.evtevo.quiz.net

/** Rôle local dans la partie : hôte, invité, ou aucun. */
enum class Role { NONE, HOST, GUEST }
