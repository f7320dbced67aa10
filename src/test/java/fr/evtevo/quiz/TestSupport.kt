package fr.evtevo.quiz

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import fr.evtevo.quiz.game.GameViewModel
import fr.evtevo.quiz.ui.Sounds
import java.time.Duration
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps one sandbox for all tests, so the static AndroidViewModelFactory, the Sounds object and
 * FileProvider's cache of roots would carry the first test's Application into the next ones: forget them.
 */
class FreshApp : ExternalResource() {
    public override fun before() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        Sounds::class.java.getDeclaredField("pool").apply { isAccessible = true }.set(Sounds, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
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

/** Lets [ms] of the app's clock pass on the main thread (robolectric.properties instruments the app's clock). */
fun ComposeTestRule.idle(ms: Long) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    waitForIdle()
    shadowOf(Looper.getMainLooper()).idle()             // what the recomposition launched
}

/** Waits, pumping the main thread, until [done] holds: what crosses the sockets arrives there. */
fun ComposeTestRule.await(what: String, done: () -> Boolean) {
    repeat(1_000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return waitForIdle()
        Thread.sleep(10)
    }
    throw AssertionError("never came: $what")
}

/** MainActivity, launched fresh, past the intro; drives a game as a player does. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule(order = 0) val fresh = FreshApp()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    val vm: GameViewModel get() = rule.activity.model()

    fun skipIntro() = rule.tap("Passer l'intro")

    /** Taps the right answer of the question on screen, or a wrong one. */
    fun answer(right: Boolean) {
        val r = vm.round!!
        rule.tap(r.answers[if (right) r.correctIndex else (r.correctIndex + 1) % r.answers.size])
    }

    /** A tap on the revealed question goes on at once. */
    fun next() {
        rule.onNodeWithText(vm.round!!.question.q).performClick()
        rule.waitForIdle()
    }

    fun back() {
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }
}

/**
 * The app's models on their own, without an activity. Their Compose state writes wake Compose's snapshot manager
 * through the main thread: let it run before Robolectric clears the main thread for the next test, or that next
 * test's Compose never gets idle.
 */
@RunWith(AndroidJUnit4::class)
abstract class ModelTest {
    val app: Application = ApplicationProvider.getApplicationContext()

    @After fun settle() = shadowOf(Looper.getMainLooper()).idle()
}
