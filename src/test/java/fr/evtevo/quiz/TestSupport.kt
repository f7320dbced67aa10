package fr.evtevo.quiz

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import fr.evtevo.quiz.ui.Sounds
import org.junit.rules.ExternalResource

/**
 * Robolectric keeps one sandbox for all tests, so the static AndroidViewModelFactory and the Sounds object
 * would carry the first test's Application into the next ones: forget both before each launch.
 */
class FreshApp : ExternalResource() {
    override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        Sounds::class.java.getDeclaredField("pool").apply { isAccessible = true }.set(Sounds, null)
    }
}

/** Taps the node showing [text], scrolling to it first where it sits in a scrolling column. */
fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
    val node = onNodeWithText(text, substring)
    runCatching { node.performScrollTo() }
    node.performClick()
    waitForIdle()
}

/** The activity's own view model, as the app got it. */
inline fun <reified T : ViewModel> ComponentActivity.model(): T = ViewModelProvider(this)[T::class.java]
