/*
 * Launches MainActivity twice in one test through ActivityScenario, with an empty Compose rule
 * that finds whichever activity is up. The first launch shows the intro, saves a screenshot, then
 * pages through it to home. The second launch goes straight home because the intro was finished,
 * and both Règles and Comment jouer reopen it.
 */
package fr.evtevo.quiz

import android.graphics.Bitmap
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Also the README's start command: what the first launch shows is drawn to target/start.png. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    /**
     * Runs first so statics left by earlier tests are reset before any activity launches.
     */
    @get:Rule(order = 0) val fresh = FreshApp()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()

    @Test fun introOnceThenHomeAndRulesShowItAgain() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.onNodeWithText("T'es chaud en… ?").assertIsDisplayed()
            scenario.onActivity { a ->
                File("target/start.png").outputStream().use { a.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            repeat(3) { rule.tap("Suivant") }
            rule.tap("C'est parti ! 🔥")
            rule.onNodeWithText("Jouer en solo").assertIsDisplayed()
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onNodeWithText("Jouer en solo").assertIsDisplayed()
            rule.tap("Règles")
            rule.tap("Passer l'intro")
            rule.tap("À propos")
            rule.tap("Comment jouer")
            rule.onNodeWithText("Passer l'intro").assertIsDisplayed()
        }
    }
}
