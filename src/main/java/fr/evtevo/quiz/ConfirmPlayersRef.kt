/*
 * Exposes GameViewModel.confirmPlayers as a bound two-argument function; invoke casts the receiver
 * and forwards the list of names and the Int in that order.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ConfirmPlayersRef(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, GameViewModel::class.java, "confirmPlayers", "confirmPlayers(Ljava/util/List;I)V", 0),
    Function2<List<String>, Int, Any?> {
    override fun invoke(p1: List<String>, p2: Int) {
        (this.receiver as GameViewModel).confirmPlayers(p1, p2)
    }
}
