/*
 * Wraps the view model's category change as a no-argument callback object.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel

internal class ChangeCategoryAction(
    private val viewModel: GameViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.changeCategory()
    }
}
