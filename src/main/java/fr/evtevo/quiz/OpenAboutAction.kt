/*
 * Wraps the view model's about screen opening as a no-argument function.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class OpenAboutAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openAbout()
    }
}
