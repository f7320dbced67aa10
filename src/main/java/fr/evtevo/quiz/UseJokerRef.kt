/*
 * Exposes GameViewModel.useJoker as a bound one-argument function taking a Joker; invoke casts the
 * stored receiver to GameViewModel and forwards the Joker unchanged.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import fr.evtevo.quiz.game.Joker
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class UseJokerRef(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, GameViewModel::class.java, "useJoker", "useJoker(Lfr/evtevo/quiz/game/Joker;)V", 0),
    Function1<Joker, Any?> {
    override fun invoke(p1: Joker) {
        (this.receiver as GameViewModel).useJoker(p1)
    }
}
