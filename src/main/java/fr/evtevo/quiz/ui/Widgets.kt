/*
 * Shared Compose pieces for the quiz screens: two full-width capsule buttons, a text painted with
 * the fire gradient and a small information pill. They all draw from the Heat palette and the same
 * buttonShape, so changing that shape or a palette entry changes every one of them. None of them
 * holds state: taps go out through onClick, and the caller decides whether a FireButton is
 * enabled.
 */
package fr.evtevo.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evtevo.quiz.ui.theme.Heat

/**
 * RoundedCornerShape(50) is a percentage, so each corner is half the height and buttons and pills
 * become capsules at any size.
 */
private val buttonShape = RoundedCornerShape(50)

/** Bouton principal, sur le dégradé feu ; éteint (surface des cartes) quand il est désactivé. */
@Composable
fun FireButton(text: String, enabled: Boolean = true, onClick: () -> Unit) {
    // Modifier order matters here. clip comes before background and clickable so the fill and the
    // ripple stay inside the capsule. padding comes last so the touch area covers the whole 56 dp
    // minimum height, not only the text.
    Box(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clip(buttonShape)
            .then(if (enabled) Modifier.background(Heat.fire) else Modifier.background(Heat.card))
            .clickable(enabled = enabled, role = Role.Button, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // When disabled, both the fill (card instead of fire) and the text colour (muted) change,
        // and clickable(enabled = false) ignores taps, so the button looks spent and acts spent.
        Text(text, color = if (enabled) Heat.cream else Heat.muted, style = MaterialTheme.typography.labelLarge, textAlign = TextAlign.Center)
    }
}

/** Bouton secondaire : contour orange, fond transparent. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit) {
    // The border takes the same shape as the clip; without it the 1.5 dp outline would be drawn as
    // a rectangle around the capsule.
    Box(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clip(buttonShape)
            .border(1.5.dp, Heat.orange, buttonShape)
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // There is no enabled parameter, so a ghost button always takes taps.
        Text(text, color = Heat.cream, style = MaterialTheme.typography.labelLarge, textAlign = TextAlign.Center)
    }
}

/** Texte peint avec le dégradé feu. */
@Composable
fun FireText(text: String, style: TextStyle) {
    // copy keeps every setting of the caller's style and only adds the gradient brush, which
    // paints the glyphs instead of a flat colour.
    Text(text, style = style.copy(brush = Heat.fire), textAlign = TextAlign.Center)
}

/** Pastille d'information. */
@Composable
fun Pill(text: String, color: Color = Heat.card, textColor: Color = Heat.cream) {
    // Unlike the buttons, the pill is not fillMaxWidth and wraps its text. clip comes before
    // background so the colour stays inside the capsule.
    Text(
        text,
        Modifier.clip(buttonShape).background(color).padding(horizontal = 14.dp, vertical = 6.dp),
        color = textColor,
        style = MaterialTheme.typography.bodyMedium,
    )
}
