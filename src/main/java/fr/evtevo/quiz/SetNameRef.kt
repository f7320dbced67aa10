/*
 * Exposes NetViewModel.setName as a bound one-argument function; invoke casts the stored receiver
 * to NetViewModel, not GameViewModel, and passes the String through unchanged.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.net.NetViewModel
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetNameRef(receiver: Any?) :
    FunctionReferenceImpl(1, receiver, NetViewModel::class.java, "setName", "setName(Ljava/lang/String;)V", 0),
    Function1<String, Any?> {
    override fun invoke(p1: String) {
        (this.receiver as NetViewModel).setName(p1)
    }
}
