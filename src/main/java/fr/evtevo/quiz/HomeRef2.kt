/*
 * Exposes GameViewModel.home as a bound no-argument function; invoke casts the stored receiver to
 * GameViewModel and calls home on it.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HomeRef2(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "home", "home()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).home()
    }
}
