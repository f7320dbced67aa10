/*
 * Wraps the view model's multiplayer menu opening as a no-argument function.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class OpenMultiMenuAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openMultiMenu()
    }
}
