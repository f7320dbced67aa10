package fr.evtevo.quiz.ui.net

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.net.FoundHost
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Phase
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.theme.Heat

// Join screen: a header, a searching or connecting status, the list of hosts
// found on the Wi-Fi, a manual join field and a cancel button.
@Composable
private fun BrowseScreen(vm: NetViewModel) {
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text("Rejoindre une partie", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Heat.orange, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
            // hostName is read only in the CONNECTING phase.
            Text(
                if (vm.phase == Phase.CONNECTING) "Connexion à la partie de ${vm.hostName}…"
                else "Recherche des parties sur le Wi-Fi…",
                color = Heat.muted, style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(24.dp))

        // weight(1f) gives the list only the height left over, keeping the manual field and cancel
        // button on screen; a long list scrolls instead.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With no hosts found the spinner keeps running above this hint.
            if (vm.found.isEmpty()) {
                Text(
                    "Demande à l'hôte d'appuyer sur « Créer une partie ». Vous devez être connectés au même Wi-Fi.",
                    color = Heat.muted, style = MaterialTheme.typography.bodyLarge,
                )
            }
            // Rows take taps only while the phase is BROWSING, so once a join starts, further taps
            // on any host are ignored until the phase changes.
            vm.found.forEach { host ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Heat.card)
                        .clickable(enabled = vm.phase == Phase.BROWSING) { vm.join(host) }
                        .padding(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔥", fontSize = 28.sp); Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text("Partie de ${host.name}", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
                        Text("Touche pour rejoindre", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }

        // Gated on the same BROWSING check as the host rows, so a manual address cannot start a
        // second join while one is connecting.
        ManualJoin(enabled = vm.phase == Phase.BROWSING, onJoin = vm::joinAddress)
        Spacer(Modifier.height(12.dp))
        // Unlike the join controls, cancel has no phase check and stays usable while connecting.
        GhostButton("Annuler", onClick = vm::leave)
    }
}
