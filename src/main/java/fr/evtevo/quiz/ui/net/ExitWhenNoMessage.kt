package fr.evtevo.quiz.ui.net

import fr.evtevo.quiz.net.NetViewModel

/** Quitte l'écran réseau dès qu'aucun message n'est affiché. */
internal class ExitWhenNoMessage(private val vm: NetViewModel, private val onExit: () -> Unit) {
    /**
     * Does nothing while a message is still shown; onExit runs only once it is null.
     */
    operator fun invoke() {
        if (vm.message == null) onExit()
    }
}
