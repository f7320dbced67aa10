/*
 * Maps the Heat palette onto a Material 3 dark color scheme and defines a set of text styles, then
 * EvteVoTheme applies both to its content. Screens read them through MaterialTheme, as
 * PassPhoneScreen does with titleLarge, displaySmall and bodyLarge.
 */
package fr.evtevo.quiz.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Built with darkColorScheme, so any role not listed here keeps that function's default dark
 * value.
 */
private val colors: ColorScheme = darkColorScheme(
    primary = Heat.orange,
    onPrimary = Color.White,
    secondary = Heat.yellow,
    surface = Heat.card,
    onSurface = Heat.cream,
    onSurfaceVariant = Heat.muted,
    error = Heat.bad,
    background = Heat.ember,
    onBackground = Heat.cream,
    outline = Heat.muted,
    surfaceContainerHigh = Heat.coal,
)

/**
 * Only these seven styles are set, and the other Typography styles keep the Material 3 defaults.
 */
private val typography: Typography = Typography(
    displaySmall = TextStyle(fontSize = 38.sp, fontWeight = FontWeight.Black, lineHeight = 44.sp),
    headlineMedium = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 34.sp),
    titleLarge = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp),
    titleMedium = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontSize = 17.sp, lineHeight = 24.sp),
    bodyMedium = TextStyle(fontSize = 15.sp, lineHeight = 21.sp),
    labelLarge = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.Bold),
)

/**
 * Wrap the app's content in this so that MaterialTheme lookups inside resolve to the colors and
 * typography above.
 */
@Composable
fun EvteVoTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = colors, typography = typography, content = content)
}
