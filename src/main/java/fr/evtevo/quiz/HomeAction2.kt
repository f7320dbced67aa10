/*
 * A second no-argument function object that also calls the view model's home.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class HomeAction2(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.home()
    }
}
