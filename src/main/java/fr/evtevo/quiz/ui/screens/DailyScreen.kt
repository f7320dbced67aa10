/*
 * Shows the daily challenge screen from a nullable result. With no result, it shows the pitch and
 * a play button. Otherwise it shows the verdict from dailyVerdict, the grid, score pills, new
 * badges, share and optional review buttons, and a countdown to midnight. The only state it holds
 * is a clock refreshed each minute for that countdown. A one-shot effect plays a win or lose sound
 * when justPlayed is set, and every action goes back to the caller through callbacks.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.DailyResult
import fr.evtevo.quiz.game.Heat
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.Sfx
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.theme.Heat as HeatColors
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * The formatter yields a lowercase French weekday first, which is why the date line capitalises
 * the first character.
 */
private val dayFormat = DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.FRENCH)

/** Une phrase qui résume le résultat du défi du jour. */
fun dailyVerdict(r: DailyResult) = when (Heat.of(r.correct, r.answered)) {
    Heat.ICE -> "Glaçon aujourd'hui…"
    Heat.LUKEWARM -> "Tiède aujourd'hui."
    Heat.WARM -> "Chaud aujourd'hui !"
    Heat.BOILING -> "Bouillant aujourd'hui !"
    Heat.ON_FIRE -> "En feu aujourd'hui !!!"
}

/**
 * Écran du défi quotidien : invite à jouer tant que le défi n'est pas fait,
 * puis montre le verdict, la grille, le score, les nouveaux badges et le
 * compte à rebours jusqu'au prochain défi.
 */
@Composable
fun DailyScreen(
    today: DailyResult?,
    streak: Int,
    justPlayed: Boolean,
    newBadges: List<Badge>,
    onPlay: () -> Unit,
    onShare: () -> Unit,
    onReview: (() -> Unit)?,
    onHome: () -> Unit,
) {
    // The Unit-keyed loop runs while the screen is composed and is cancelled when it leaves, so
    // the countdown only changes on these 60-second ticks and can lag by up to a minute.
    var now by remember { mutableStateOf(LocalDateTime.now()) }
    LaunchedEffect(Unit) { while (true) { delay(60_000); now = LocalDateTime.now() } }
    // son juste après la partie, de victoire ou de défaite selon le score
    if (justPlayed && today != null) {
        // Keyed on Unit, this plays once when the condition first holds in composition, not on
        // every recomposition; 7 correct gives WIN and 6 gives LOSE.
        LaunchedEffect(Unit) {
            Sounds.play(if (today.correct >= 7) Sfx.WIN else Sfx.LOSE)
        }
    }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text("🎯", fontSize = 80.sp)
        Text("Défi du jour", color = HeatColors.cream, style = MaterialTheme.typography.headlineMedium)
        Text(
            LocalDate.now().format(dayFormat).replaceFirstChar { it.uppercase() },
            color = HeatColors.muted, style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))

        // Streak 1 reads "1 jour", 3 reads "3 jours"; zero or below hides the pill.
        if (streak > 0) {
            Pill("🔥 Série : $streak jour${if (streak > 1) "s" else ""}", HeatColors.orange)
        }
        Spacer(Modifier.height(20.dp))

        // A null result means today's challenge has not been played yet.
        if (today == null) {
            Text(
                "Les mêmes 10 questions pour tout le monde aujourd'hui, de plus en plus dures." +
                    " Un seul essai : compare ton score avec tes potes !",
                color = HeatColors.cream, textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(36.dp))
            // The start sound is triggered before control passes to onPlay.
            FireButton("Grave ! 🔥") { Sounds.play(Sfx.START); onPlay() }
        } else {
            FireText(dailyVerdict(today), style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(12.dp))
            Text(today.grid, fontSize = 24.sp, maxLines = 1)
            Spacer(Modifier.height(12.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Pill("✅ ${today.correct} / ${today.answered}")
                Pill("${today.score} pts")
            }
            NewBadges(newBadges)
            Spacer(Modifier.height(28.dp))
            FireButton("Partager 📤", onClick = onShare)
            // The review button appears only when the caller provides a callback.
            if (onReview != null) {
                Spacer(Modifier.height(12.dp))
                GhostButton("Revoir les questions", onClick = onReview)
            }
            Spacer(Modifier.height(16.dp))
            // Time until the next midnight, with seconds dropped by truncation: at 21:35:30 it is
            // 2 h 24 min 30 s, shown as "2 h 24"; toMinutesPart gives only the minutes within the
            // hour, hence the two-digit padding.
            val remaining = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay())
            Text(
                "Prochain défi dans ${remaining.toHours()} h ${"%02d".format(remaining.toMinutesPart())}",
                color = HeatColors.muted, style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(12.dp))
        // The home button is shown in both states.
        GhostButton("Accueil", onClick = onHome)
    }
}
