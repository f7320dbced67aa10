/*
 * Wraps the view model's quit dismissal as a no-argument function object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class DismissQuitAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissQuit()
    }
}
