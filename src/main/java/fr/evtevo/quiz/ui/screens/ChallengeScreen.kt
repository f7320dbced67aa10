/*
 * Full-screen prompt that asks whether the player takes on a category at a given level. It is laid
 * out as a centered column: the category emoji, the category phrase as a question, a level pill
 * and the caller's detail text. The emoji pulses without end. Accepting plays the start sound and
 * then calls onAccept, while declining calls onDecline directly. The only state held is the
 * animation.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.Sfx
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.theme.Heat

@Composable
fun ChallengeScreen(
    category: Category,
    level: Level,
    detail: String,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
) {
    // Scale runs from 1 to 1.12 in 700 ms and then reverses, so one grow-and-shrink cycle lasts
    // 1.4 s.
    val pulse by rememberInfiniteTransition(label = "pulse").animateFloat(
        initialValue = 1f, targetValue = 1.12f,
        animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
        label = "pulse",
    )
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        // The scale modifier applies when drawing, so the pulse does not move the text below.
        Text(category.emoji, fontSize = 96.sp, modifier = Modifier.scale(pulse))
        Spacer(Modifier.height(24.dp))
        Text("T'es chaud en", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        // Appending " ?" turns the phrase into the end of the question begun on the line above; a
        // phrase "géo" renders as "géo ?".
        FireText(
            category.phrase + " ?",
            MaterialTheme.typography.displaySmall.copy(fontSize = 52.sp, lineHeight = 58.sp),
        )
        Spacer(Modifier.height(16.dp))
        Pill("Niveau ${level.label} ${level.emoji}")
        Spacer(Modifier.height(12.dp))
        Text(detail, color = Heat.muted, textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge)
        Spacer(Modifier.height(48.dp))
        // Keyed on onAccept, remember keeps the same click lambda across recompositions until the
        // caller passes a new onAccept, and the sound plays before onAccept runs.
        FireButton("Grave ! 🔥", onClick = remember(onAccept) { { Sounds.play(Sfx.START); onAccept() } })
        Spacer(Modifier.height(12.dp))
        GhostButton("Euh… non", onClick = onDecline)
    }
}
