/*
 * Builds a scrollable, centered about page with Jetpack Compose. It shows a header with the
 * build's version name and the question count passed in, a short description, four tappable rows
 * and a back button. Each row is drawn by a private helper that takes an emoji, a title, a
 * subtitle and a click callback. Navigation is left to the caller through onIntro and onBack. The
 * contact and link rows pass the current Android context to the sendEmail and openUrl helpers, and
 * the screen keeps no state beyond its scroll position.
 */
package fr.evtevo.quiz.ui.screens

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.BuildConfig
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.openUrl
import fr.evtevo.quiz.ui.sendEmail
import fr.evtevo.quiz.ui.theme.Heat

@Composable
fun AboutScreen(questionCount: Int, onIntro: () -> Unit, onBack: () -> Unit) {
    // The context is read here in composable scope because composition locals cannot be read
    // inside the onClick lambdas below, which only capture it.
    val context = LocalContext.current
    // verticalScroll comes before padding, so the 24dp inset lies inside the scrolled content and
    // moves with it.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        Text("🔥", fontSize = 64.sp)
        FireText("T'es chaud en… ?", MaterialTheme.typography.headlineMedium)
        // With questionCount = 120, this line ends in "· 120 questions".
        Text("Version ${BuildConfig.VERSION_NAME} · $questionCount questions", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(8.dp))
        Text("Un jeu de Braise Games. Gratuit, sans pub, sans compte, et aucune donnée collectée : tout reste sur ton téléphone.", color = Heat.cream, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)

        Spacer(Modifier.height(24.dp))
        AboutRow("❓", "Comment jouer", "Revoir l'introduction", onClick = onIntro)
        // The second text argument begins with two line breaks, then a divider and the version, so
        // the version sits below the user's own text.
        AboutRow("✉️", "Nous écrire", "contact@braise-games.example", onClick = { sendEmail(context, "T'es chaud en… ?", "\n\n---\nVersion ${BuildConfig.VERSION_NAME}") })
        AboutRow("🔒", "Confidentialité", "Politique de confidentialité", onClick = { openUrl(context, "https://braise-games.example/fr/tes-chaud/privacy/") })
        AboutRow("🌐", "Site web", "braise-games.example", onClick = { openUrl(context, "https://braise-games.example/fr/tes-chaud/") })

        Spacer(Modifier.height(16.dp))
        Text("Une question te semble fausse ? Après une partie, touche « Revoir les questions » puis ⚑ pour nous la signaler.", color = Heat.muted, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(24.dp))
        GhostButton("Retour", onClick = onBack)
    }
}

@Composable
private fun AboutRow(emoji: String, title: String, subtitle: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(18.dp))
            .background(Heat.card).clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(emoji, fontSize = 22.sp)
        Spacer(Modifier.width(14.dp))
        // The title is stacked above the subtitle, next to the emoji.
        Column {
            Text(title, color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
