package fr.evtevo.quiz.ui.net

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Phase
import fr.evtevo.quiz.net.Role

// Entry composable of the network quiz: handles back presses, switches screens by game phase,
// and shows the message and quit confirmation dialogs.
@Composable
fun NetApp(vm: NetViewModel, onExit: () -> Unit) {
    // When back() returns false, there is no earlier network step to return to, so the whole flow
    // is left.
    BackHandler { if (vm.back().not()) onExit() }

    val phase = vm.phase
    AnimatedContent(
        targetState = phase,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "net",
    ) { p ->
        when (p) {
            Phase.MENU -> {
                // Back in the menu phase: leave the network screens once the message changes.
                LaunchedEffect(vm.message) {
                    // Only disconnection or interruption messages exit; any other message stays in
                    // this phase, which draws nothing besides the message dialog.
                    if (vm.message?.contains("Déconnecté") == true || vm.message?.contains("interrompue") == true) {
                        onExit()
                    }
                }
            }
            // Connecting keeps the browse screen visible.
            Phase.BROWSING, Phase.CONNECTING -> BrowseScreen(vm)
            Phase.LOBBY -> if (vm.role == Role.HOST) HostLobby(vm) else GuestLobby(vm)
            Phase.QUESTION -> NetQuestionScreen(vm)
            Phase.RESULTS -> NetResults(vm, onExit)
        }
    }

    // Drawn after the phase content, so it sits over every phase; OK and outside taps both clear
    // it.
    vm.message?.let { message ->
        AlertDialog(
            onDismissRequest = vm::dismissMessage,
            confirmButton = {
                TextButton(onClick = vm::dismissMessage) {
                    Text("OK")
                }
            },
            text = { Text(message) },
        )
    }

    if (vm.confirmQuit) {
        // Confirming clears the quit flag first, then repeats back().
        AlertDialog(
            onDismissRequest = vm::dismissQuit,
            confirmButton = { TextButton(onClick = { vm.dismissQuit(); vm.back() }) { Text("Quitter") } },
            dismissButton = { TextButton(onClick = vm::dismissQuit) { Text("Rester") } },
            title = { Text("Quitter l'accueil ?") },
            text = {
                Text(
                    if (vm.role == Role.HOST)
                        "Si tu quittes, la partie s'arrête pour tout le monde."
                    else
                        "Quitter la partie ?",
                )
            },
        )
    }
}
