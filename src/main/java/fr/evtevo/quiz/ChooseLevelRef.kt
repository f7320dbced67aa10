/*
 * Exposes GameViewModel.chooseLevel as a bound one-argument function taking a Level; invoke casts
 * the stored receiver to GameViewModel and forwards the Level unchanged.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import fr.evtevo.quiz.game.Level
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ChooseLevelRef(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, GameViewModel::class.java, "chooseLevel", "chooseLevel(Lfr/evtevo/quiz/game/Level;)V", 0),
    Function1<Level, Any?> {
    override fun invoke(p1: Level) {
        (this.receiver as GameViewModel).chooseLevel(p1)
    }
}
