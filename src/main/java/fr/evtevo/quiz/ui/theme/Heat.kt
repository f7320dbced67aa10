package fr.evtevo.quiz.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Palette de l'application : un dégradé feu et des surfaces sombres et chaudes.
 */
object Heat {
    val ember = Color(0xFF1A0B07)        // fond — presque noir, légèrement chaud
    val coal = Color(0xFF2A130C)
    val card = Color(0xFF3A1D12)         // surface des cartes
    val orange = Color(0xFFFF6A1A)
    val yellow = Color(0xFFFFC23C)
    val red = Color(0xFFE8361F)
    val cream = Color(0xFFFFF4E0)        // texte principal
    val muted = Color(0xFFC9A891)        // texte secondaire
    val good = Color(0xFF34C46A)
    val bad = Color(0xFFE5483A)

    /**
     * The stops run yellow, then orange, then red, along the gradient's default diagonal.
     */
    val fire = Brush.linearGradient(listOf(yellow, orange, red))
    /**
     * Ember fills both the 0.5 and 1.0 stops, so the lower half is solid Ember. Only the top half
     * fades from the reddish brown.
     */
    val background = Brush.verticalGradient(listOf(Color(0xFF3B140A), ember, ember))
}
