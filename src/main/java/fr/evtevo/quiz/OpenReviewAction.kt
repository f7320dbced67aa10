/*
 * Wraps the view model's review opening as a no-argument function object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class OpenReviewAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openReview()
    }
}
