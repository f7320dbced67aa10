package fr.evtevo.quiz.game

/** Une question jouée : la réponse choisie et si elle a été passée. */
data class Played(
    val round: Round,
    val chosen: Int?,
    val skipped: Boolean,
) {
    /**
     * A skipped question never counts as correct, whatever was chosen.
     */
    val correct: Boolean get() = !skipped && chosen == round.correctIndex
}
