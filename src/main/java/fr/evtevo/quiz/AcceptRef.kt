/*
 * Exposes GameViewModel.accept as a no-argument function bound to one receiver; invoke casts that
 * receiver, so a non-GameViewModel receiver throws ClassCastException.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class AcceptRef(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "accept", "accept()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).accept()
    }
}
