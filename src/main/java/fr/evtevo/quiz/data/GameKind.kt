package fr.evtevo.quiz.data

/** Mode de partie. */
enum class GameKind {
    CLASSIC, SUDDEN, NETWORK, DAILY
}
