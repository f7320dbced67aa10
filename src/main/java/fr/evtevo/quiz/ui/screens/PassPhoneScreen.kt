/*
 * Shows the hand-off screen between turns: a turn counter, the next player's name in fire styling,
 * their score with an optional streak note, and a button to start. It keeps no state of its own.
 * Every value comes from the parameters, and moving on to the question is left to the caller
 * through onReady.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.game.Player
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.theme.Heat

/** Transition : on passe le téléphone au joueur suivant. */
@Composable
fun PassPhoneScreen(player: Player, turn: Int, totalTurns: Int, onReady: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // turn and totalTurns are shown as given, with no check that turn lies within totalTurns.
        Pill("Question $turn / $totalTurns")
        Spacer(Modifier.height(32.dp))
        Text("📱", fontSize = 72.sp)
        Spacer(Modifier.height(16.dp))
        Text("Passe le téléphone à", style = MaterialTheme.typography.titleLarge, color = Heat.muted)
        // Takes the theme's displaySmall (38sp over 44sp) and enlarges it to 46sp over 52sp so the
        // name stands out.
        FireText(
            player.name,
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 46.sp, lineHeight = 52.sp),
        )
        Spacer(Modifier.height(12.dp))
        // The note is added only from a streak of two. For example, score 40 with streak 3 gives
        // "40 pts  ·  série de 3 🔥", while streak 1 gives just "40 pts".
        val streakNote =
            if (player.streak >= 2) "  ·  série de ${player.streak} 🔥" else ""
        Text(
            "${player.score} pts$streakNote",
            style = MaterialTheme.typography.bodyLarge,
            color = Heat.cream,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(48.dp))
        // onReady is handed straight to the button, so the screen never changes by itself.
        FireButton("C'est moi, go !", onClick = onReady)
    }
}
