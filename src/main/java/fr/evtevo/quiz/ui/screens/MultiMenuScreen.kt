/*
 * Shows the choice between the two multiplayer modes and only lets the network actions go ahead
 * once a non-blank nickname is entered. The nickname text lives with the caller and comes in and
 * out through name and onNameChange. The screen's only local state is a flag that switches the
 * field into its error display. Both network buttons go through withName, which either raises that
 * flag or runs the caller's callback, and any edit clears the flag again. ModeCard draws each
 * option as a rounded card and can hold extra content below its header.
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
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.theme.Heat

/**
 * Choix du mode multijoueur :
 *  - un seul téléphone partagé ;
 *  - chacun son téléphone via le Wi-Fi local.
 *
 * Le pseudo est demandé ici pour le mode réseau : « Créer » et
 * « Rejoindre » ne continuent que si le pseudo n'est pas vide.
 */
@Composable
fun MultiMenuScreen(
    name: String,
    onNameChange: (String) -> Unit,
    onSinglePhone: () -> Unit,
    onCreate: () -> Unit,
    onJoin: () -> Unit,
    onBack: () -> Unit,
) {
    // Remembered across recompositions and false at first, so no error shows until a button is
    // pressed with a blank name; only the missing lambda passed to withName sets it.
    var nameMissing by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        Text("Multijoueur", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text("Comment vous jouez ?", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(24.dp))

        // The click is passed in through the modifier, so the whole card, padding included, is the
        // tap target, and this card adds no extra content.
        ModeCard(
            emoji = "📱",
            title = "Un seul téléphone",
            text = "2 à 6 joueurs. On se passe le téléphone à chaque question.",
            modifier = Modifier.clickable(onClick = onSinglePhone),
        )

        Spacer(Modifier.height(16.dp))

        // This card has no click modifier, and the trailing lambda fills ModeCard's extra slot, so
        // the field and buttons appear inside the card below its header.
        ModeCard(
            emoji = "📡",
            title = "Chacun son téléphone",
            text = "Jusqu'à 8 joueurs sur le même Wi-Fi (box ou partage de connexion). " +
                "Tout le monde répond en même temps !",
        ) {
            Spacer(Modifier.height(16.dp))
            // Each edit sends the text upward and clears the error, even if the new text is still
            // blank. When there is no error, supportingText is null rather than an empty lambda.
            OutlinedTextField(
                value = name,
                onValueChange = {
                    onNameChange(it)
                    nameMissing = false
                },
                label = { Text("Votre pseudo") },
                modifier = Modifier.fillMaxWidth(),
                supportingText = if (nameMissing) {
                    { Text("Entrez un pseudo") }
                } else null,
                isError = nameMissing,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words),
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Heat.orange,
                    unfocusedBorderColor = Heat.muted.copy(alpha = 0.4f),
                ),
            )
            Spacer(Modifier.height(12.dp))
            // Each Box has weight 1f, so the two buttons share the row width left after the 10dp
            // gap equally.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    FireButton(
                        text = "Créer",
                        onClick = { withName(name, { nameMissing = true }, onCreate) },
                    )
                }
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    GhostButton(
                        text = "Rejoindre",
                        onClick = { withName(name, { nameMissing = true }, onJoin) },
                    )
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        // Going back does not depend on the nickname.
        GhostButton(text = "Retour", onClick = onBack)
    }
}

@Composable
private fun ModeCard(
    emoji: String,
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    extra: @Composable () -> Unit = {},
) {
    // Clip and background come before then(modifier), so a clickable passed in is clipped to the
    // rounded corners. The padding comes after it, so the padded area also responds to clicks.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(Heat.card)
            .then(modifier)
            .padding(20.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(emoji, fontSize = 40.sp)
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = Heat.cream, style = MaterialTheme.typography.titleLarge)
                Text(text, color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
            }
        }
        // Defaults to an empty lambda, so a card without extra content ends right after its header
        // row.
        extra()
    }
}

/**
 * isBlank counts whitespace-only text as missing: "  " calls missing, while " Léa " runs action.
 * The name is only checked here and is never trimmed.
 */
private fun withName(name: String, missing: () -> Unit, action: () -> Unit) {
    if (name.isBlank()) missing() else action()
}
