/*
 * Exposes GameViewModel.accept as a bound no-argument function; invoke casts the stored receiver
 * to GameViewModel before calling, failing with ClassCastException otherwise.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AcceptRef2(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "accept", "accept()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).accept()
    }
}
