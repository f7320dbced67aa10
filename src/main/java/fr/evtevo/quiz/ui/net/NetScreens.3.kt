package fr.evtevo.quiz.ui.net

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evtevo.quiz.ui.theme.Heat

/** Rejoindre une partie : détection auto + secours manuel. */
@Composable
fun JoinScreen(
    advert: Advert?,
    searching: Boolean,
    locked: Boolean,
    onJoinAvailable: () -> Unit,
    onJoinManual: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Scaffold insets are applied first, then the 16 dp margin inside them.
    Scaffold(modifier, containerColor = Heat.dark) { p ->
        Column(
            Modifier.fillMaxSize().padding(p).padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Rejoindre une partie", style = MaterialTheme.typography.titleMedium, color = Heat.cream)
            Spacer(Modifier.height(10.dp))
            // The locked check comes first, so a lock hides both a detected advert and the manual
            // entry, and neither join callback can fire.
            if (locked) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(1.5.dp, Heat.muted.copy(alpha = 0.2f), RoundedCornerShape(16.dp))
                        .background(Heat.muted.copy(alpha = 0.14f))
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "⚠ Connexion des participants\nen cours, vous ne pouvez pas rejoindre une partie !",
                        color = Heat.muted,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else if (advert != null) {
                // A detected advert replaces the search indicator and manual entry.
                // onJoinAvailable takes no argument, so it acts on the advert the caller holds.
                ServerCard(advert, onClick = onJoinAvailable)
                Spacer(Modifier.height(10.dp))
                TextButton(
                    onClick = onBack,
                    Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(contentColor = Heat.orange),
                ) { Text("← Retour") }
            } else {
                Searching(searching = searching)
                Spacer(Modifier.height(10.dp))
                // Locked is false in this branch, so the entry can be opened. The Go button still
                // waits for a non-blank address.
                ManualJoin(enabled = !locked, onJoin = onJoinManual)
                TextButton(
                    onClick = onBack,
                    Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(contentColor = Heat.orange),
                ) { Text("← Retour") }
            }
        }
    }
}

@Composable
private fun ServerCard(a: Advert, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.5.dp, Heat.orange, RoundedCornerShape(16.dp))
            .background(Heat.dark2)
            .clickable(onClick = onClick)
            .padding(14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(a.server.name, style = MaterialTheme.typography.titleMedium, color = Heat.cream, textAlign = TextAlign.Center)
    }
}

@Composable
private fun Searching(searching: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The spinner shows only while searching. Otherwise only the waiting text is shown.
        if (searching) {
            CircularProgressIndicator(color = Heat.orange, strokeWidth = 2.dp, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(if (searching) "Recherche de la partie..." else "En attente de connexion...", color = Heat.text)
    }
}

/** Secours : saisie de l'adresse IP de l'hôte. */
@Composable
private fun ManualJoin(enabled: Boolean, onJoin: (String) -> Unit) {
    // Both values live only while ManualJoin is composed. If an advert appears and then goes away,
    // the entry starts closed and empty again.
    var open by remember { mutableStateOf(false) }
    var address by remember { mutableStateOf("") }
    if (!open) {
        Text(
            "La partie n'apparaît pas ? Entrer l'adresse",
            color = Heat.orange,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable(enabled = enabled) { open = true }
                .padding(vertical = 10.dp),
            textAlign = TextAlign.Center,
        )
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only digits, '.' and ':' are kept, at most 21 characters (ip:port)
            val onAddressChange: (String) -> Unit = remember {
                { input -> address = input.filter { it.isDigit() || it == '.' || it == ':' }.take(21) }
            }
            OutlinedTextField(
                value = address,
                onValueChange = onAddressChange,
                singleLine = true,
                placeholder = { Text("Adresse IP") },
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Heat.orange,
                    unfocusedBorderColor = Heat.muted.copy(alpha = 0.4f),
                ),
            )
            Spacer(Modifier.width(10.dp))
            Box(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Heat.fire)
                    .clickable(enabled = enabled && address.isNotBlank()) { onJoin(address) }
                    .padding(horizontal = 18.dp, vertical = 16.dp),
            ) {
                Text("Go", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}
