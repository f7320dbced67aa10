/*
 * Builds the end-of-game screens for solo, sudden-death and multiplayer quiz rounds, plus the
 * share content for a multiplayer result. Each screen works out a verdict from the Player counters
 * and plays a win or lose sound once, when it first enters composition. It then lays out a
 * scrollable, centred column: verdict text, a big number, pills, new badges and action buttons.
 * Nullable callbacks decide which optional buttons appear, so a caller hides a button by passing
 * null. MultiResultsScreen and multiShare rank players and detect ties the same way, so changing
 * one ordering without the other would make the shared card disagree with the screen.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.game.Heat
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.game.Player
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.FireText
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.Sfx
import fr.evtevo.quiz.ui.ShareCard
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.theme.Heat as HeatColors

/** Bilan d'une partie solo : score, verdict, série max et progression de record. */
@Composable
fun SoloResultsScreen(
    player: Player,
    category: Category,
    level: Level,
    best: Int,
    newRecord: Boolean,
    onReplay: () -> Unit,
    onChangeCategory: () -> Unit,
    onHome: () -> Unit,
    newBadges: List<Badge> = emptyList(),
    onReview: (() -> Unit)? = null,
    onShare: (() -> Unit)? = null,
) {
    // Heat.of turns the correct and answered counts into one Heat value. That single value drives
    // the emoji, the sentence and the sound, so all three always agree.
    val verdict = Heat.of(player.correct, player.answered)
    // Fin de manche : jingle de victoire si on est chaud (ou mieux), sinon triste.
    LaunchedEffect(Unit) {
        // The comparison follows Heat's natural order, so WARM and every value ranked above it
        // play WIN. Because the effect is keyed on Unit, later recompositions do not replay the
        // sound; it plays again only if the screen leaves composition and comes back.
        Sounds.play(if (verdict >= Heat.WARM) Sfx.WIN else Sfx.LOSE)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = verdict.emoji,
            fontSize = 88.sp,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            "Verdict :",
            color = HeatColors.muted,
            style = MaterialTheme.typography.titleLarge,
        )
        FireText(
            text = verdictSentence(verdict, category),
            style = MaterialTheme.typography.headlineMedium.copy(
                fontSize = 32.sp,
                lineHeight = 38.sp,
            ),
        )
        Spacer(Modifier.height(28.dp))

        // Grand score
        Text(
            text = player.score.toString(),
            color = HeatColors.cream,
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 64.sp, ),
        )
        Text(
            "points",
            color = HeatColors.muted,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Shows the raw counters, for example 7 correct out of 10 answered gives "✅ 7 / 10".
            // This is separate from the points shown above.
            Pill("✅ ${player.correct} / ${player.answered}")
            Pill("🔥 Série max ${player.bestStreak}")
        }
        Spacer(Modifier.height(12.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Pill("${level.emoji} ${level.label}")
            // A new record replaces the "Record : best" pill, so best is only displayed when it
            // was not beaten.
            if (newRecord) {
                Pill("🏆 Nouveau record !", color = HeatColors.orange)
            } else {
                Pill("🏆 Record : $best")
            }
        }

        NewBadges(newBadges)

        Spacer(Modifier.height(32.dp))
        FireButton("Rejouer", onClick = onReplay)
        // Share and Review appear only when their callbacks are non-null. Change-category and Home
        // are always shown, and each button carries its own 12 dp spacer above it.
        if (onShare != null) {
            Spacer(Modifier.height(12.dp))
            GhostButton("Partager 📤", onClick = onShare)
        }
        if (onReview != null) {
            Spacer(Modifier.height(12.dp))
            GhostButton("Revoir les questions", onClick = onReview)
        }
        Spacer(Modifier.height(12.dp))
        GhostButton("Changer de catégorie", onClick = onChangeCategory)
        Spacer(Modifier.height(12.dp))
        GhostButton("Accueil", onClick = onHome)
    }
}

/** Verdict : une phrase thématique « T'es … chaud en … » selon le ressenti. */
fun verdictSentence(v: Heat, c: Category): String = when (v) {
    // The when has no else branch, so adding a Heat value stops compilation until a sentence is
    // added here. Example: WARM with phrase "histoire" gives "T'es chaud en histoire !".
    Heat.ICE -> "T'es un glaçon en ${c.phrase}…"
    Heat.LUKEWARM -> "T'es tiède en ${c.phrase}."
    Heat.WARM -> "T'es chaud en ${c.phrase} !"
    Heat.BOILING -> "T'es bouillant en ${c.phrase} !"
    Heat.ON_FIRE -> "T'es en feu en ${c.phrase} !!!"
}

/** Bilan d'une partie en mort subite : nombre de bonnes réponses d'affilée. */
@Composable
fun SuddenResultsScreen(
    player: Player,
    category: Category,
    level: Level,
    best: Int,
    newRecord: Boolean,
    exhausted: Boolean,
    onReplay: () -> Unit,
    onChangeCategory: () -> Unit,
    onHome: () -> Unit,
    newBadges: List<Badge>,
    onReview: () -> Unit,
    onShare: (() -> Unit)? = null,
) {
    // The correct-answer count is used as the run length for this mode. The sound is WIN for a new
    // record or a streak of at least 10. For example, a streak of 9 without a record plays LOSE.
    val streak = player.correct
    // Record → jingle de victoire ; échec précoce (série courte) → jingle triste.
    LaunchedEffect(Unit) { Sounds.play(if (newRecord || streak >= 10) Sfx.WIN else Sfx.LOSE) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // A crown shows when the questions ran out (exhausted); a skull shows when the run ended
        // otherwise.
        Text(text = if (exhausted) "👑" else "💀", fontSize = 88.sp)
        Spacer(Modifier.height(12.dp))
        Text("Mort subite", color = HeatColors.muted, style = MaterialTheme.typography.titleLarge)
        // Branch order matters: exhausted is checked first, so running out of questions always
        // gets the top message whatever the streak. After that the bands are 0, 1 to 4, 5 to 14
        // and 15 or more. Example: streak 1 gives "T'as tenu 1 question." and streak 3 gives "T'as
        // tenu 3 questions.".
        val verdict = when {
            exhausted -> "Toutes les questions ! T'es en feu en ${category.phrase} !"
            streak == 0 -> "Aïe, dès la première…"
            streak < 5 -> "T'as tenu $streak question${if (streak > 1) "s" else ""}."
            streak < 15 -> "T'as tenu $streak questions, ça chauffe !"
            else -> "$streak d'affilée : t'es bouillant !"
        }
        FireText(
            text = verdict,
            style = MaterialTheme.typography.headlineMedium.copy(fontSize = 30.sp, lineHeight = 36.sp),
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = streak.toString(),
            color = HeatColors.cream,
            style = MaterialTheme.typography.displaySmall.copy(fontSize = 64.sp),
        )
        // The plural applies only above 1. Both 0 and 1 read "bonne réponse d'affilée".
        Text(
            "bonne${if (streak > 1) "s" else ""} réponse${if (streak > 1) "s" else ""} d'affilée",
            color = HeatColors.muted,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(Modifier.height(16.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Pill("${level.emoji} ${level.label}")
            // Points are still shown here, but in this mode the main number is the streak.
            Pill("${player.score} pts")
        }
        Spacer(Modifier.height(8.dp))
        if (newRecord) Pill("🏆 Nouveau record !", color = HeatColors.orange)
        else Pill("🏆 Record : $best")

        NewBadges(newBadges)

        Spacer(Modifier.height(32.dp))
        FireButton("Rejouer", onClick = onReplay)
        if (onShare != null) {
            Spacer(Modifier.height(12.dp))
            GhostButton("Partager 📤", onClick = onShare)
        }
        Spacer(Modifier.height(12.dp))
        // Review is a required callback on this screen, so the button is always present, unlike
        // the solo and multiplayer screens.
        GhostButton("Revoir les questions", onClick = onReview)
        Spacer(Modifier.height(12.dp))
        GhostButton("Changer de catégorie", onClick = onChangeCategory)
        Spacer(Modifier.height(12.dp))
        GhostButton("Accueil", onClick = onHome)
    }
}

/** Bilan multi : classement. En mode en ligne, on peut proposer la revanche. */
@Composable
fun MultiResultsScreen(
    players: List<Player>,
    category: Category,
    level: Level,
    onRematch: (() -> Unit)?,
    onChangeCategory: (() -> Unit)?,
    onHome: () -> Unit,
    homeLabel: String = "Accueil",
    waitingText: String? = null,
    /** Joueur local, mis en évidence dans le classement (mode en ligne). */
    highlight: String? = null,
    newBadges: List<Badge> = emptyList(),
    onReview: (() -> Unit)? = null,
    onShare: (() -> Unit)? = null,
) {
    // Classement : score, puis bonnes réponses.
    val ranking = players.sortedWith(
        compareByDescending<Player> { it.score }.thenByDescending { it.correct },
    )
    // first() throws NoSuchElementException when players is empty, so callers must pass at least
    // one player.
    val winner = ranking.first()
    // The tie check looks only at score, even though the sort also uses correct answers. For
    // example, A with 50 points and 5 correct and B with 50 points and 4 correct puts A first, but
    // tie is still true and no winner is named.
    val tie = ranking.size > 1 && ranking[1].score == winner.score
    // En ligne, « Victoire / Défaite » est personnel. En local (highlight == null),
    // aucun des joueurs n'a « perdu » : c'est toujours un jingle de victoire.
    LaunchedEffect(Unit) {
        // The local player loses unless they hold the top score, alone or tied.
        val topped = ranking.any { it.name == highlight && it.score == winner.score }
        // With no highlight (local play) the sound is always WIN. Online, the match is made by
        // name, so two players sharing the local name would both count as the local player.
        Sounds.play(if (highlight != null && !topped) Sfx.LOSE else Sfx.WIN)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Spacer(Modifier.height(24.dp))
        // On a tie the handshake replaces the crown, and the headline below drops the winner's
        // name.
        Text(if (tie) "🤝" else "👑", fontSize = 80.sp)
        Spacer(Modifier.height(8.dp))
        FireText(
            text = if (tie) "Égalité au sommet !" else "Le plus chaud en ${category.phrase} : ${winner.name} !",
            style = MaterialTheme.typography.headlineMedium,
        )
        Spacer(Modifier.height(12.dp))
        Pill("Niveau ${level.label} ${level.emoji}")
        Spacer(Modifier.height(20.dp))

        // Classement
        ranking.forEachIndexed { index, p ->
            val heat = Heat.of(p.correct, p.answered)
            // The first row is tinted orange even on a tie. The highlighted player gets a yellow
            // border added with then, and clip comes before background so the tint follows the
            // rounded corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        if (index == 0) HeatColors.orange.copy(alpha = 0.25f) else HeatColors.card,
                    )
                    .then(
                        if (p.name == highlight) Modifier.border(2.dp, HeatColors.yellow, RoundedCornerShape(18.dp))
                        else Modifier,
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(modifier = Modifier.width(36.dp), contentAlignment = Alignment.Center) {
                    // Medals go by position, not score, so tied players still get different
                    // medals. From the fourth row on, getOrNull returns null and the rank index +
                    // 1 is shown instead, for example "4".
                    val medal = listOf("🥇", "🥈", "🥉").getOrNull(index)
                    if (medal != null) {
                        Text(medal, fontSize = 26.sp)
                    } else {
                        Text(
                            "${index + 1}",
                            color = HeatColors.muted,
                            style = MaterialTheme.typography.titleLarge, 
                        )
                    }
                }
                Spacer(Modifier.width(12.dp))
                // weight(1f) makes the name column take the leftover width, which pushes the score
                // to the row's end.
                Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                    Text(
                        p.name,
                        color = HeatColors.cream,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Each row shows that player's own Heat, worked out separately from the
                    // overall winner.
                    Text(
                        "${p.correct}/${p.answered} · ${heat.emoji} ${heat.label}",
                        color = HeatColors.muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                Text(
                    text = p.score.toString(),
                    color = HeatColors.cream,
                    style = MaterialTheme.typography.titleLarge, 
                    textAlign = TextAlign.End,
                )
            }
            Spacer(Modifier.height(10.dp))
        }

        Spacer(Modifier.height(28.dp))
        NewBadges(newBadges)
        // This gap collapses to 0 dp when there are no badges, so the layout does not keep empty
        // space.
        Spacer(Modifier.height(if (newBadges.isEmpty()) 0.dp else 20.dp))
        // The optional waiting text sits above the action buttons. Unlike the other screens, each
        // button here carries its spacer after it.
        if (waitingText != null) {
            Text(
                waitingText,
                color = HeatColors.muted,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(Modifier.height(16.dp))
        }
        if (onRematch != null) {
            FireButton("Revanche !", onClick = onRematch)
            Spacer(Modifier.height(12.dp))
        }
        if (onShare != null) {
            GhostButton("Partager 📤", onClick = onShare)
            Spacer(Modifier.height(12.dp))
        }
        if (onReview != null) {
            GhostButton("Revoir les questions", onClick = onReview)
            Spacer(Modifier.height(12.dp))
        }
        if (onChangeCategory != null) {
            GhostButton("Changer de catégorie", onClick = onChangeCategory)
            Spacer(Modifier.height(12.dp))
        }
        // Home is the only button that is always present, and its label can be changed through
        // homeLabel.
        GhostButton(homeLabel, onClick = onHome)
    }
}

/**
 * Carte de partage du bilan multi : le podium, et une ligne prête à envoyer.
 */
fun multiShare(players: List<Player>, category: Category): Pair<ShareCard, String> {
    // Ranks as MultiResultsScreen does, and names no winner on a tie at the top. Throws on an
    // empty list.
    val ranking = players.sortedWith(
        compareByDescending<Player> { it.score }.thenByDescending { it.correct },
    )
    val w = ranking.first()
    val tie = ranking.size > 1 && ranking[1].score == w.score
    // take(3) keeps the index inside the three-medal list, so fewer than three players simply
    // gives a shorter podium. Example: scores 120 and 90 give "🥇 A 120   🥈 B 90".
    val podium = ranking.take(3)
        .mapIndexed { i, p -> "${listOf("🥇", "🥈", "🥉")[i]} ${p.name} ${p.score}" }
        .joinToString("   ")
    // The card reuses the screen's emoji and headline. On a tie, big shows the shared top score.
    val card = ShareCard(
        emoji = if (tie) "🤝" else "👑",
        headline = if (tie) "Égalité au sommet !" else "Le plus chaud en ${category.phrase} : ${w.name} !",
        big = "${w.score} pts",
        details = podium,
    )
    // The plain-text line repeats the card's verdict and score for sharing outside the image.
    val verdict = if (tie) "Égalité au sommet dans" else "${w.name} a gagné"
    val text = "$verdict notre partie de T'es chaud en… ? " +
        "(${category.phrase}) avec ${w.score} points. Revanche ?"
    // The card comes first in the pair and the plain-text line second.
    return card to text
}
