/*
 * Draws the category picker: a title, the caller's subtitle, the level cells and one tappable card
 * per category, with an optional record line under each. The screen keeps no state. The current
 * level and the record lines come in as parameters, and each choice goes back out through
 * onLevelChange or onPick, so the display only changes when the caller passes new values.
 * LevelPicker emits its title, spacer and row straight into the caller's Column, which is why they
 * stack vertically.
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
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.ui.theme.Heat

/** Choix de la catégorie, avec le niveau et, sous chaque catégorie, sa ligne de record. */
@Composable
fun CategoryScreen(
    categories: List<Category>,
    subtitle: String,
    level: Level,
    onLevelChange: (Level) -> Unit,
    recordLabel: (Category) -> String?,
    onPick: (Category) -> Unit,
) {
    // The whole column scrolls, so a long category list below the level picker stays reachable.
    // Because padding comes after verticalScroll, the 24 dp sits inside the scrolled content.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp)) {
        Text("Choisis ta catégorie", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Text(subtitle, color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(16.dp))
        LevelPicker(level, onLevelChange)
        Spacer(Modifier.height(16.dp))
        // Cards follow the order of the given list; an empty list leaves only the header and the
        // level picker.
        categories.forEach { c ->
            Row(
                Modifier.fillMaxWidth().padding(vertical = 5.dp).clip(RoundedCornerShape(18.dp))
                    .background(Heat.card).clickable { onPick(c) }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The emoji uses a fixed 26 sp size rather than a theme style.
                Text(c.emoji, fontSize = 26.sp)
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(c.name, color = Heat.cream, style = MaterialTheme.typography.titleMedium)
                    // A null from recordLabel removes the second line entirely rather than showing
                    // an empty text.
                    recordLabel(c)?.let { Text(it, color = Heat.muted, style = MaterialTheme.typography.bodyMedium) }
                }
            }
        }
    }
}

/** Les quatre niveaux côte à côte ; le choisi est en orange. */
@Composable
fun LevelPicker(level: Level, onChange: (Level) -> Unit) {
    // The title and spacer go into whatever layout calls this function, here the Column of
    // CategoryScreen.
    Text("Niveau", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
    Spacer(Modifier.height(8.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // There is one cell per Level entry, in declaration order, and weight(1f) gives each cell
        // an equal share of the width. selectable marks the current level as selected for
        // semantics, and tapping any cell, the current one included, calls onChange.
        Level.entries.forEach { l ->
            Column(
                Modifier.weight(1f).clip(RoundedCornerShape(16.dp))
                    .background(if (l == level) Heat.orange else Heat.card)
                    .selectable(selected = l == level) { onChange(l) }.padding(vertical = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(l.emoji, fontSize = 20.sp)
                // maxLines = 1 at 13 sp keeps a long label on a single line, so it cannot make its
                // cell taller than the others.
                Text(l.label, color = Heat.cream, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp), maxLines = 1)
            }
        }
    }
}
