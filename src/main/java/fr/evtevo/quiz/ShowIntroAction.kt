/*
 * Wraps the view model's intro display as a no-argument function object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class ShowIntroAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.showIntro()
    }
}
