/*
 * Exposes GameViewModel.home as a bound no-argument function; invoke casts the stored receiver to
 * GameViewModel, throwing ClassCastException for any other type.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class HomeRef(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "home", "home()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).home()
    }
}
