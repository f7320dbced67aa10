/*
 * Wraps the view model's stats opening as a no-argument function object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class OpenStatsAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.openStats()
    }
}
