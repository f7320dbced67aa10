/*
 * Exposes GameViewModel.replay as a bound no-argument function; invoke casts the stored receiver
 * to GameViewModel, throwing ClassCastException for any other type.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ReplayRef(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "replay", "replay()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).replay()
    }
}
