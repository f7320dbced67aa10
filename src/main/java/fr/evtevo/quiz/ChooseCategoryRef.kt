/*
 * Exposes GameViewModel.chooseCategory as a bound one-argument function taking a Category; invoke
 * casts the stored receiver to GameViewModel and passes the Category through unchanged.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChooseCategoryRef(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, GameViewModel::class.java, "chooseCategory", "chooseCategory(Lfr/evtevo/quiz/data/Category;)V", 0),
    Function1<Category, Any?> {
    override fun invoke(p1: Category) {
        (this.receiver as GameViewModel).chooseCategory(p1)
    }
}
