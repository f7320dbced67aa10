package fr.evtevo.quiz.game

/** Les trois jokers. */
enum class Joker(val label: String) {
    FIFTY("50/50"),
    /**
     * The label should match JOKER_TIME_MS (10,000 ms).
     */
    TIME("+10 s"),
    SKIP("Passer"),
}
