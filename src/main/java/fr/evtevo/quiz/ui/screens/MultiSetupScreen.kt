/*
 * Collects player names and a per-player question count for a multiplayer round, then hands both
 * to the caller through onConfirm. The name list and the chosen count are remembered Compose
 * state, seeded once from the initial arguments, so later changes to those arguments do not reset
 * what the user typed. Each row edits its own slot in the list by index. Rows beyond two get a
 * remove button, and an add link appends blank slots up to MAX_PLAYERS.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import fr.evtevo.quiz.game.MAX_PLAYERS
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.theme.Heat

@Composable
fun MultiSetupScreen(
    initialNames: List<String>,
    initialPerPlayer: Int,
    onConfirm: (names: List<String>, perPlayer: Int) -> Unit
) {
    // At most 6 players, padded with empty entries up to at least 2
    val names = remember { mutableStateListOf<String>().apply { addAll(initialNames.take(MAX_PLAYERS)) ; while (size < 2) add("") } }
    // Seeded without checking against the offered tiles, so an initial value of 7 leaves no tile
    // highlighted until one is tapped.
    val perPlayer = remember { mutableIntStateOf(initialPerPlayer) }

    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text("Qui joue ?", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text("Un seul téléphone, on se le passe à chaque question.", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(20.dp))

        // weight(1f) gives the scrolling area the leftover height, so the confirm button below
        // stays on screen however many rows there are.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Rows are tied to position, not identity: removing Joueur 2 of three shifts the old
            // third name into slot 2 and its label renumbers.
            names.forEachIndexed { i, value ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each edit is cut to 16 characters and written back into the state list at
                    // index i, so a pasted 20-character name keeps its first 16.
                    OutlinedTextField(
                        value = value,
                        onValueChange = { names[i] = it.take(16) },
                        modifier = Modifier.weight(1f),
                        label = { Text("Joueur ${i + 1}") },
                        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words, imeAction = ImeAction.Next),
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = Heat.orange, unfocusedBorderColor = Heat.muted.copy(alpha = 0.4f))
                    )
                    // The remove button shows only above two entries, so the list can never drop
                    // below the two slots guaranteed at start.
                    if (names.size > 2) {
                        Spacer(Modifier.width(8.dp))
                        // Uses the index captured for this row during composition, which matches
                        // the list as it was last drawn.
                        RoundIcon("✕") { names.removeAt(i) }
                    }
                }
                Spacer(Modifier.height(10.dp))
            }
            // Adding is offered only below 6, the same cap that take(MAX_PLAYERS) applies to the initial
            // names.
            if (names.size < MAX_PLAYERS) {
                Text(
                    "+ Ajouter un joueur",
                    modifier = Modifier.clip(RoundedCornerShape(12.dp)).clickable { names.add("") }.padding(horizontal = 4.dp, vertical = 10.dp),
                    color = Heat.orange, style = MaterialTheme.typography.titleMedium
                )
            }

            Spacer(Modifier.height(24.dp))
            Text("Questions par joueur", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Only 3, 5 and 10 are offered; tapping a tile stores its value, and the tile
                // equal to the stored value is drawn orange.
                listOf(3, 5, 10).forEach { v ->
                    val chosen = perPlayer.intValue == v
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (chosen) Heat.orange else Heat.card)
                            .clickable { perPlayer.intValue = v }
                            .padding(vertical = 14.dp),
                        contentAlignment = Alignment.Center
                    ) { Text("$v", color = Heat.cream, style = MaterialTheme.typography.titleLarge) }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // toList() passes a plain list built from the current entries, not the live state list;
        // blank names go through unfiltered and untrimmed.
        FireButton("Choisir la catégorie", onClick = { onConfirm(names.toList(), perPlayer.intValue) })
    }
}

/**
 * Draws a 44dp circle with the symbol centred, and the whole circle is the click target.
 */
@Composable
private fun RoundIcon(symbol: String, onClick: () -> Unit) {
    Box(Modifier.size(44.dp).clip(CircleShape).background(Heat.card).clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        Text(symbol, color = Heat.muted, style = MaterialTheme.typography.titleMedium)
    }
}
