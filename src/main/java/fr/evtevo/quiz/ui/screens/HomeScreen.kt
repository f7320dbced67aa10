/*
 * Builds the quiz home menu as a Compose screen. A scrolling column holds the title, a clickable
 * daily-challenge card, three mode buttons and a row of shortcut links, and a sound toggle is laid
 * over the top-right corner. The screen keeps no state of its own: each tap goes to a callback
 * from the caller, except the sound toggle, which calls Sounds directly. The only changing text
 * comes from dailyStatus and badgeCount.
 */
package fr.evtevo.quiz.ui.screens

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.theme.Heat

@Composable
fun HomeScreen(
    onDaily: () -> Unit,
    dailyStatus: String,
    onSolo: () -> Unit,
    onSudden: () -> Unit,
    onMultiplayer: () -> Unit,
    onStats: () -> Unit,
    onHelp: () -> Unit,
    onAbout: () -> Unit,
    badgeCount: String? = null,
) {
    // The Box lets the sound toggle, declared after the column, draw on top of it at a fixed
    // corner while the column scrolls beneath.
    Box(Modifier.fillMaxSize()) {
        // Padding comes after verticalScroll, so the 24/16 dp insets belong to the scrolled
        // content rather than to the viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Spacer(Modifier.height(32.dp))
            Text("🔥", fontSize = 72.sp)
            Text("T'es chaud", color = Heat.cream, style = MaterialTheme.typography.displaySmall)
            // This is the second half of the title, drawn with FireText; it overrides displaySmall
            // with a larger 52 sp font and a 58 sp line height.
            FireText(
                "en… ?",
                style = MaterialTheme.typography.displaySmall
                    .copy(fontSize = 52.sp, lineHeight = 58.sp),
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "Le quiz pour prouver que t'es chaud.",
                color = Heat.muted,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))

            // Daily challenge featured card.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .border(1.5.dp, Heat.yellow.copy(alpha = 0.7f), RoundedCornerShape(20.dp))
                    .clickable(onClick = onDaily)
                    .padding(horizontal = 18.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("🎯", fontSize = 28.sp)
                Spacer(Modifier.width(14.dp))
                // weight(1f) gives the text column all width left after the emoji and arrow, which
                // keeps the arrow pinned at the card's right edge.
                Column(Modifier.weight(1f)) {
                    Text("Défi du jour", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
                    // dailyStatus is shown as given, with no formatting here.
                    Text(dailyStatus, color = Heat.yellow, style = MaterialTheme.typography.bodyMedium)
                }
                Text("›", color = Heat.muted, fontSize = 28.sp)
            }

            Spacer(Modifier.height(12.dp))
            // Only solo play uses FireButton; the other two modes use GhostButton.
            FireButton("Jouer en solo", onClick = onSolo)
            Spacer(Modifier.height(12.dp))
            GhostButton("Mort subite 💀", onClick = onSudden)
            Spacer(Modifier.height(12.dp))
            GhostButton("Multijoueur 👥", onClick = onMultiplayer)

            Spacer(Modifier.height(20.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // With badgeCount "3" the label reads "Stats · 3"; with null the elvis yields an
                // empty suffix and the label is just "Stats".
                HomeLink("🏆", "Stats" + (badgeCount?.let { " · $it" } ?: ""), onStats)
                HomeLink("❓", "Règles", onHelp)
                HomeLink("ℹ️", "À propos", onAbout)
            }
        }

        // The icon is chosen from Sounds.muted when this composes. The outer 8 dp padding offsets
        // it from the corner, CircleShape clips the ripple, and the 12 dp padding after clickable
        // enlarges the tap area.
        Text(
            if (Sounds.muted) "🔇" else "🔊",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
                .clip(CircleShape)
                .clickable { Sounds.toggleMute() }
                .padding(12.dp),
            fontSize = 24.sp,
        )
    }
}

/** Icon and label shortcut link. */
@Composable
private fun HomeLink(emoji: String, label: String, onClick: () -> Unit) {
    // Clipping before clickable keeps the ripple inside the rounded shape, and padding after
    // clickable makes the whole padded area respond to taps.
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(emoji, fontSize = 22.sp)
        Text(label, color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
    }
}
