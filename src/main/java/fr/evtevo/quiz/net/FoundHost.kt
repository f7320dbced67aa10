package fr.evtevo.quiz.net

/** Un hôte annoncé que l'on peut rejoindre. */
data class FoundHost(val endpointId: String, val name: String)
