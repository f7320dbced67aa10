/*
 * Wraps the view model's intro finish as a no-argument function object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class FinishIntroAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.finishIntro()
    }
}
