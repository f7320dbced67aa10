/*
 * Function object that forwards each call to vm.leave().
 */
package fr.evtevo.quiz.ui.net

import fr.evtevo.quiz.net.NetViewModel

private class LeaveAction(private val vm: NetViewModel) : () -> Unit {
    override fun invoke() = vm.leave()
}
