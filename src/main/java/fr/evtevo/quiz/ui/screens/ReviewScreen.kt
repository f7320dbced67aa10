/*
 * Shows a scrolling list with one card for each entry of history, in list order, marked right or
 * wrong by its border colour and a tick or cross. Each card gives the question, its right answer
 * and, when wrong, the player's choice. A tappable line on each card passes the context, the
 * question and the category name from categoryName to reportQuestion. Nothing is kept in state, so
 * the screen redraws from history alone.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.game.Played
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.reportQuestion
import fr.evtevo.quiz.ui.theme.Heat

/** Relire les questions de la partie et signaler les erreurs. */
@Composable
internal fun ReviewScreen(history: List<Played>, categoryName: (String) -> String, onBack: () -> Unit) {
    // The context is read here in composable scope, because the clickable lambda on each card
    // cannot read LocalContext itself.
    val context = LocalContext.current
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text("Les questions", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text("Une erreur dans une question ? Touche \u2691 pour nous la signaler.", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(16.dp))
        // The weight gives the list only the height left after the header and the footer, so the
        // back button stays on screen however long history is.
        LazyColumn(Modifier.weight(1f)) {
            // With an empty history, only the title, the hint and the back button appear.
            items(history) { p ->
                val q = p.round.question
                // A null choice never equals the right index, so a question left unanswered counts as wrong.
                val correct = p.correct
                // The clip comes before background so the card fill follows the 18.dp rounded
                // shape, and the border uses the same radius so the two line up.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(Heat.card)
                        .border(1.dp, if (correct) Heat.good.copy(alpha = 0.6f) else Heat.bad.copy(alpha = 0.5f), RoundedCornerShape(18.dp))
                        .padding(14.dp),
                ) {
                    Text(if (correct) "✓" else "✕", color = if (correct) Heat.good else Heat.bad, fontWeight = FontWeight.ExtraBold)
                    Spacer(Modifier.height(4.dp))
                    Text(q.q, color = Heat.cream, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    // getOrElse shows "-" instead of throwing when the index is outside the answers.
                    Text("Réponse : ${p.round.answers.getOrElse(p.round.correctIndex) { "-" }}", color = Heat.good, fontSize = 14.sp)
                    // Null chosen means no answer was given, shown as "Trop tard"; an index
                    // outside the answers shows "-".
                    if (!correct) Text("Ta réponse : ${p.chosen?.let { p.round.answers.getOrElse(it) { "-" } } ?: "Trop tard"}", color = Heat.bad, fontSize = 14.sp)
                    // The question's c field goes through categoryName, so the report carries the
                    // display name rather than the raw key.
                    Text("⚑ Signaler cette question", color = Heat.muted, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp).clickable { reportQuestion(context, q, categoryName(q.c)) })
                }
            }
        }
        Spacer(Modifier.height(12.dp))
        // Back is the screen's only exit, and it simply calls onBack.
        GhostButton("Retour", onClick = onBack)
    }
}
