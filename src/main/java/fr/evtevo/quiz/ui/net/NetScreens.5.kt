package fr.evtevo.quiz.ui.net

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.screens.LevelPicker
import fr.evtevo.quiz.ui.theme.Heat

/* ---------- host lobby ---------- */

// The host's lobby: waiting header, player list, category and question-count pickers,
// then the start and cancel buttons.
@Composable
private fun HostLobby(vm: NetViewModel) {
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp)
    ) {
        // This inner column takes the remaining height and scrolls on its own, so the start and
        // cancel buttons stay pinned below it however many categories there are.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Text("Ta partie", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(color = Heat.orange, strokeWidth = 2.dp, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(10.dp))
                // The "/8" is fixed text, and this screen does not cap the list size.
                Text(
                    "Les autres choisissent « Rejoindre une partie ». ${vm.lobby.size}/8 joueurs.",
                    color = Heat.muted,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The address pill is shown only when the host address is known.
            vm.hostAddress?.let {
                Spacer(Modifier.height(8.dp))
                Pill("Adresse de la partie : $it")
            }

            Spacer(Modifier.height(16.dp))
            PlayerList(vm.lobby, vm.hostName)

            Spacer(Modifier.height(24.dp))
            Text("Catégorie", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // Categories are laid out three per row. For example, 7 categories give rows of 3, 3
            // and 1, and the last row gets two padding spacers.
            vm.categories.chunked(3).forEach { rowCats ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    rowCats.forEach { c ->
                        val sel = c.id == vm.category.id
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(16.dp))
                                .then(if (sel) Modifier.background(Heat.fire) else Modifier.background(Heat.card))
                                .clickable { vm.chooseCategory(c) }
                                .padding(vertical = 10.dp)
                        ) {
                            Text(c.emoji, fontSize = 22.sp)
                            Text(
                                c.name,
                                color = if (sel) Heat.cream else Heat.muted,
                                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                                maxLines = 1
                            )
                        }
                    }
                    // Pad incomplete rows so every tile keeps the same width
                    repeat(3 - rowCats.size) { Spacer(Modifier.weight(1f)) }
                }
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(16.dp))
            LevelPicker(vm.level, vm::chooseLevel)

            Spacer(Modifier.height(20.dp))
            Text("Nombre de questions", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Only 5, 10 and 15 are offered. If vm.questionCount holds any other value, no
                // tile is highlighted.
                listOf(5, 10, 15).forEach { n ->
                    val sel = vm.questionCount == n
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (sel) Heat.orange else Heat.card)
                            .clickable { vm.chooseCount(n) }
                            .padding(vertical = 12.dp)
                    ) {
                        Text(n.toString(), color = Heat.cream, style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // The button is disabled and relabelled until at least two players are in the lobby, so a
        // game can't be started alone. Both the label and the enabled flag use the same threshold
        // of 2.
        FireButton(
            text = if (vm.lobby.size < 2) "En attente de joueurs…" else "Lancer la partie 🔥",
            onClick = vm::startGame,
            enabled = vm.lobby.size >= 2
        )
        Spacer(Modifier.height(10.dp))
        GhostButton("Annuler") { vm.leave() }
    }
}


/* ---------- shared widgets ---------- */

@Composable
private fun PlayerList(players: List<String>, host: String) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Heat.card)
            .padding(16.dp)
    ) {
        Text("Dans la salle (${players.size}/8)", color = Heat.muted, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        players.forEach { name ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
                Text("🔥", modifier = Modifier.padding(end = 10.dp))
                Text(name, color = Heat.cream)
                // Any entry whose name equals the host name gets the tag, so two players sharing
                // that name would both show it.
                if (name == host) {
                    // The weighted spacer pushes the host tag to the far end of the row.
                    Spacer(Modifier.weight(1f))
                    Text("hôte", color = Heat.orange, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
