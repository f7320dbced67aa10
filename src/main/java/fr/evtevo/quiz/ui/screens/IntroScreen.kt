/*
 * Shows a swipeable introduction that walks through the game rules, one page per entry in the
 * pages list. A single pager state drives three things: the page content, the row of dot
 * indicators and the label and action of the main button. The main button scrolls forward one page
 * with an animation, or calls onDone on the last page. A secondary button lets the player call
 * onDone early from any page except the last.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.theme.Heat

import kotlinx.coroutines.launch

/**
 * Content of one carousel page: a large emoji, a bold title and a longer description.
 */
private data class IntroPage(val emoji: String, val title: String, val desc: String)

/**
 * List order is the swipe order, and its size sets both the pager's page count and the number of
 * dots; the final entry is the one where the button finishes the intro.
 */
private val pages = listOf(
    IntroPage("🔥", "T'es chaud en… ?", "Choisis une catégorie et un niveau, réponds « Grave ! » et prouve que t'es chaud."),
    IntroPage("⏱️", "15 secondes par question", "Une bonne réponse rapporte 100 points, plus jusqu'à 100 de bonus si tu réponds vite. Dès 3 bonnes réponses d'affilée, ça chauffe : +50 à chaque fois."),
    IntroPage("🃏", "3 jokers par partie", "50/50 retire deux mauvaises réponses, +10 s te donne du temps, Passer saute la question sans casser ta série."),
    IntroPage("👥", "Entre potes", "Sur un seul téléphone qu'on se passe, ou chacun le sien sur le même Wi-Fi. Et en solo, tente la mort subite : jusqu'à la première erreur !"),
)

/** Carrousel d'accueil présentant les règles du jeu. */
@Composable
fun IntroScreen(onDone: () -> Unit) {
    /**
     * The page count is read through a lambda from pages.size, which gives four pages here.
     */
    val pager = rememberPagerState(pageCount = { pages.size })
    /**
     * animateScrollToPage suspends, so the click handler launches it in this scope tied to the
     * composition.
     */
    val scope = rememberCoroutineScope()
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) lets the pager fill whatever height the dots and buttons leave over.
        HorizontalPager(state = pager, modifier = Modifier.weight(1f)) { page ->
            val p = pages[page]
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(p.emoji, fontSize = 112.sp, lineHeight = 116.sp)
                Spacer(Modifier.height(10.dp))
                Text(p.title, color = Heat.cream, fontWeight = FontWeight.Black, fontSize = 30.sp, lineHeight = 34.sp)
                Spacer(Modifier.height(14.dp))
                Text(p.desc, color = Heat.muted, fontSize = 15.5.sp, lineHeight = 23.sp)
            }
        }

        // Indicateurs
        Row(
            Modifier.fillMaxWidth().padding(vertical = 20.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // One dot per page; the dot for the current page is bigger and orange, so on page
            // index 1 the second dot is 12 dp and the others are 8 dp.
            repeat(pages.size) { i ->
                val active = i == pager.currentPage
                Box(
                    Modifier.padding(horizontal = 5.dp)
                        .size(if (active) 12.dp else 8.dp)
                        .clip(CircleShape)
                        .background(if (active) Heat.orange else Heat.card)
                )
            }
        }

        // True only when currentPage equals lastIndex, which is index 3 for the four pages.
        val isLast = pager.currentPage == pages.lastIndex
        FireButton(if (isLast) "C'est parti ! 🔥" else "Suivant") {
            // currentPage + 1 stays within range because this branch only runs when the current
            // page is not the last.
            if (isLast) onDone() else scope.launch { pager.animateScrollToPage(pager.currentPage + 1) }
        }
        // The skip button is hidden on the last page, where the main button already calls onDone.
        if (!isLast) {
            Spacer(Modifier.height(10.dp))
            GhostButton("Passer l'intro") { onDone() }
        }
    }
}
