/*
 * Exposes GameViewModel.startSolo as a bound no-argument function; invoke casts the stored
 * receiver to GameViewModel and calls startSolo on it.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class StartSoloRef(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "startSolo", "startSolo()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).startSolo()
    }
}
