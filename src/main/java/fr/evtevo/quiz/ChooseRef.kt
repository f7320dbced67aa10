/*
 * Exposes GameViewModel.choose as a bound one-argument function; invoke passes its nullable Int
 * straight through, so null reaches choose as null.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChooseRef(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, GameViewModel::class.java, "choose", "choose(Ljava/lang/Integer;)V", 0),
    Function1<Int?, Any?> {
    override fun invoke(p1: Int?) {
        (this.receiver as GameViewModel).choose(p1)
    }
}
