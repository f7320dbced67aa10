/*
 * Draws a scrollable stats screen from a Stats value, a category list and the set of unlocked
 * badges. It also provides the badge tile and the new-badge banner. StatsScreen shows summary
 * tiles through StatTile, then a progress bar per category from stats.catRate. It then lays out a
 * three-column grid over every Badge entry, drawing each with BadgeTile and marking it unlocked
 * when it is in the set. NewBadges reuses BadgeTile with every tile unlocked. Besides the scroll
 * position no state is kept, and going back is left to the caller's onBack.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.foundation.background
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.data.Stats
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.theme.Heat

/** Stats : résumé global, réussite par catégorie, et grille de badges. */
@Composable
fun StatsScreen(
    stats: Stats,
    categories: List<Category>,
    badges: Set<Badge>,
    onBack: () -> Unit,
) {
    // The padding comes after verticalScroll, so it sits inside the scrolled content and moves
    // with it rather than framing a fixed viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        Text("Tes stats", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text("Parties en solo, en mort subite et en réseau.", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)

        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            StatTile(stats.games.toString(), "parties", Modifier.weight(1f))
            StatTile(stats.correct.toString(), "bonnes réponses", Modifier.weight(1f))
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            StatTile("${stats.rate} %", "de réussite", Modifier.weight(1f))
            StatTile(stats.bestStreak.toString(), "meilleure série", Modifier.weight(1f))
        }
        // The sudden-death record tile and its spacer appear only when bestSudden is above zero,
        // so a zero record hides the whole block.
        if (stats.bestSudden > 0) {
            Spacer(Modifier.height(10.dp))
            StatTile(stats.bestSudden.toString(), "record en mort subite \uD83D\uDC80", Modifier.fillMaxWidth())
        }

        Spacer(Modifier.height(24.dp))
        Text("Par catégorie", color = Heat.cream, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(10.dp))
        // Each category gets one row, in list order. catRate may return null, which shows the "pas
        // encore joué" label and leaves the bar as an empty track.
        categories.forEach { cat ->
            val rate = stats.catRate(cat.id)
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(cat.emoji, fontSize = 22.sp)
                Spacer(Modifier.width(10.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Row {
                        Text(cat.name, color = Heat.cream, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                        Text(if (rate == null) "pas encore joué" else "$rate %", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
                    }
                    Spacer(Modifier.height(6.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(8.dp)
                            .clip(RoundedCornerShape(50))
                            .background(Heat.card),
                    ) {
                        // The fill is drawn only for a positive rate. Dividing by 100f turns the
                        // percentage into the width fraction, so 40 fills 0.4 of the track. A rate
                        // of zero or null shows only the background track.
                        if (rate != null && rate > 0) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth(rate / 100f)
                                    .height(8.dp)
                                    .clip(RoundedCornerShape(50))
                                    .background(Heat.fire),
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(24.dp))
        // The numerator is the size of the passed set and the denominator is the count of all
        // Badge entries.
        Text("Badges · ${badges.size} / ${Badge.entries.size}", color = Heat.cream, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(10.dp))
        // chunked(3) splits the entries into rows of at most three, so seven badges give rows of
        // 3, 3 and 1.
        Badge.entries.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                row.forEach { b -> BadgeTile(b, b in badges, Modifier.weight(1f)) }
                // A short last row is padded with weighted spacers so its tiles keep a one-third
                // width. A row of one badge gets two spacers.
                repeat(3 - row.size) { Spacer(Modifier.weight(1f)) }
            }
            Spacer(Modifier.height(10.dp))
        }

        Spacer(Modifier.height(12.dp))
        GhostButton("Retour", onClick = onBack)
    }
}

/**
 * A rounded card with a large value above a muted label. Its width comes entirely from the
 * caller's modifier, which is a weight in the grid rows or fillMaxWidth for the sudden-death tile.
 */
@Composable
private fun StatTile(value: String, label: String, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Heat.card)
            .padding(16.dp),
    ) {
        Text(value, color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text(label, color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
    }
}

/** Une tuile de badge : débloqué (orange) ou à venir (verrou). */
@Composable
fun BadgeTile(b: Badge, unlocked: Boolean, modifier: Modifier = Modifier) {
    // The caller's modifier is applied before clip and background, so the width or weight it
    // carries sizes the tile that the shape and colour then fill.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(if (unlocked) Heat.orange.copy(alpha = 0.22f) else Heat.card)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A locked badge shows a lock glyph at half opacity instead of its emoji, but its title
        // and description stay visible.
        Text(
            if (unlocked) b.emoji else "\uD83D\uDD12",
            fontSize = 28.sp,
            modifier = Modifier.alpha(if (unlocked) 1f else 0.5f),
        )
        Spacer(Modifier.height(4.dp))
        // The title is capped at two lines while the description below has no cap, so tiles in one
        // row can differ in height.
        Text(
            b.title,
            color = if (unlocked) Heat.cream else Heat.muted,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp, lineHeight = 16.sp),
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
        Text(
            b.description,
            color = Heat.muted,
            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 11.sp, lineHeight = 14.sp),
            textAlign = TextAlign.Center,
        )
    }
}

/** Bandeau "nouveau(x) badge(s)" avec au plus trois tuiles. */
@Composable
fun NewBadges(badges: List<Badge>) {
    // An empty list draws nothing, not even the spacer or heading.
    if (badges.isEmpty()) return
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(16.dp))
        // The heading counts the full list, but the row below shows only the first three tiles.
        // Five new badges read "5 nouveaux badges !" above three tiles.
        Text(
            if (badges.size == 1) "Nouveau badge !" else "${badges.size} nouveaux badges !",
            color = Heat.yellow,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The tiles get a fixed width of 104.dp instead of weights, because this row does not
            // span the screen.
            badges.take(3).forEach { BadgeTile(it, unlocked = true, modifier = Modifier.width(104.dp)) }
        }
    }
}
