package fr.evtevo.quiz.ui.net

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.theme.Heat

// Guest waiting screen: connection status, player list and a quit button,
// shown until the host starts the game.
@Composable
private fun GuestLobby(vm: NetViewModel) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top) {
        // Weighted so this column takes all the height left over and scrolls on its own. The quit
        // button below then stays visible however long the player list grows.
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("Partie de ${vm.hostName}", style = MaterialTheme.typography.headlineMedium,
                color = Heat.cream)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Small spinner sized to sit in line with the status text, showing the guest is
                // still waiting for the host to start.
                CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp,
                    color = Heat.orange)
                Spacer(Modifier.width(10.dp))
                Text("Connecté ! L'hôte choisit la catégorie et lance la partie.",
                    color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(Modifier.height(8.dp))
            Pill("Tu joues sous le nom « ${vm.myName} »")
            Spacer(Modifier.height(16.dp))
            PlayerList(vm.lobby, vm.hostName)
        }
        // Kept outside the scrolling column so leaving is always reachable.
        GhostButton("Quitter", onClick = { vm.leave() })
    }
}
