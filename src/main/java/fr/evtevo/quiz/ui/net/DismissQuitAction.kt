/*
 * Function object that forwards each call to vm.dismissQuit().
 */
package fr.evtevo.quiz.ui.net

import fr.evtevo.quiz.net.NetViewModel

private class DismissQuitAction(private val vm: NetViewModel) : () -> Unit {
    override fun invoke() = vm.dismissQuit()
}
