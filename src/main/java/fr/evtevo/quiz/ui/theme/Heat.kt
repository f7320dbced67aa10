package fr.evtevo.quiz.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Palette de l'application : un dégradé feu et des surfaces sombres et chaudes.
 */
object Heat {
    val Ember = Color(0xFF1A0B07)        // fond — presque noir, légèrement chaud
    val Coal = Color(0xFF2A130C)
    val Card = Color(0xFF3A1D12)         // surface des cartes
    val Orange = Color(0xFFFF6A1A)
    val Yellow = Color(0xFFFFC23C)
    val Red = Color(0xFFE8361F)
    val Cream = Color(0xFFFFF4E0)        // texte principal
    val Muted = Color(0xFFC9A891)        // texte secondaire
    val Good = Color(0xFF34C46A)
    val Bad = Color(0xFFE5483A)

    /**
     * The stops run yellow, then orange, then red, along the gradient's default diagonal.
     */
    val Fire = Brush.linearGradient(listOf(Yellow, Orange, Red))
    /**
     * Ember fills both the 0.5 and 1.0 stops, so the lower half is solid Ember. Only the top half
     * fades from the reddish brown.
     */
    val Background = Brush.verticalGradient(listOf(Color(0xFF3B140A), Ember, Ember))
}
