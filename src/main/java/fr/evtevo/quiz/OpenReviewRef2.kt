/*
 * Exposes GameViewModel.openReview as a bound no-argument function; invoke casts the stored
 * receiver to GameViewModel and forwards the call with nothing added.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.game.GameViewModel
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenReviewRef2(receiver: Any?) :
    FunctionReferenceImpl(0, receiver, GameViewModel::class.java, "openReview", "openReview()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (this.receiver as GameViewModel).openReview()
    }
}
