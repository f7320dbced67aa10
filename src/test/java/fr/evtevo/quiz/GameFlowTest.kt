/*
 * End-to-end tests that drive the app through its screens by tapping visible texts. After each
 * step they check what is shown, the state of the game view model, the saved Store and the sound
 * pool. rule.idle advances the clock, so timers, reveals and timeouts happen without real waiting.
 */
package fr.evtevo.quiz

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.game.Screen
import fr.evtevo.quiz.ui.Sounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.media.SoundPool

/** Jobs 2, 3, 4, 13 and 14: solo, jokers, sudden death, back and quit, sound. */
class GameFlowTest : AppTest() {

    /**
     * Solo on the easy level: eight right answers, one wrong, one timeout. The test then checks
     * the score, the record, the badges and the record line per level.
     */
    @Test fun soloGameScoresAndKeepsTheRecordPerLevel() {
        skipIntro()
        rule.tap("Jouer en solo")
        // On a fresh install, all eight category cards show the not-yet-played line.
        rule.onAllNodesWithText("Pas encore joué").assertCountEquals(8)
        rule.tap("Facile")
        rule.onNodeWithText("Facile").assertIsSelected()
        rule.tap("Cinéma")
        rule.onNodeWithText("ciné ?").assertIsDisplayed()
        rule.tap("Grave ! 🔥")
        assertTrue(vm.rounds.all { it.question.c == "cine" })
        // The ten rounds run five at difficulty 1, then five at 2.
        assertEquals(listOf(1, 1, 1, 1, 1, 2, 2, 2, 2, 2), vm.rounds.map { it.question.d })   // easy first, then widening
        repeat(8) { answer(true); next() }
        answer(false); next()
        // 15 s of idle runs out the tenth question's timer with no answer.
        rule.idle(15_000)                                   // the last one runs out of time
        rule.onNodeWithText("Trop tard ! ⏱️").assertIsDisplayed()
        next()
        // 8 right at full speed (200 each) and the streak bonus from the third on (6 × 50)
        rule.onNodeWithText("1900").assertIsDisplayed()
        // Worked: 8 × 200 = 1600, plus 6 × 50 = 300, gives the 1900 above. The miss and the
        // timeout add no points but still count among the 10.
        rule.onNodeWithText("✅ 8 / 10").assertIsDisplayed()
        // The streak reaches 8 because the eight right answers come first, before the miss breaks
        // it.
        rule.onNodeWithText("🔥 Série max 8").assertIsDisplayed()
        rule.onNodeWithText("🏆 Nouveau record !").assertIsDisplayed()
        rule.onNodeWithText("T'es bouillant en ciné !").assertExists()
        rule.onNodeWithText("nouveaux badges !", substring = true).assertExists()
        rule.tap("Changer de catégorie")
        rule.onNodeWithText("🏆 Record : 1900").assertIsDisplayed()
        // The chosen level is saved, so a new Store built on the activity reads EASY.
        assertEquals(Level.EASY, Store(rule.activity).level)
        rule.tap("Cinéma")
        rule.tap("Grave ! 🔥")
        // A new game starts again at question 1 with 0 points.
        rule.onNodeWithText("1 / 10").assertIsDisplayed()
        rule.onNodeWithText("0 pts").assertIsDisplayed()
    }

    /**
     * Each joker works once per game. The test checks the effect of each one, then that all three
     * are shown spent.
     */
    @Test fun jokersOncePerGameAndShownSpent() {
        skipIntro()
        rule.tap("Jouer en solo")
        rule.tap("Géographie")
        rule.tap("Grave ! 🔥")
        val first = vm.round!!
        rule.tap("50/50")
        // 50/50 hides exactly two answers, never the right one, and the hidden answer buttons are
        // disabled.
        assertEquals(2, vm.hidden.size)
        assertFalse(first.correctIndex in vm.hidden)
        vm.hidden.forEach { rule.onNodeWithText(first.answers[it]).assertIsNotEnabled() }
        rule.tap("+10 s")
        rule.idle(10_000)
        // 15 s plus 10 s, minus 10 s of idle, leaves about 15 s, above 14 s; so the extra time was
        // added.
        assertTrue(vm.remainingMs > 14_000)
        answer(true); next()
        rule.tap("Passer")
        rule.onNodeWithText("Question passée ⏭️").assertIsDisplayed()
        rule.idle(1_800)
        val me = vm.players[0]
        // A skip counts neither as answered nor as a miss. After one right answer and one skip,
        // the streak is still 1 and play is at index 2.
        assertEquals(listOf(1, 1, 1), listOf(me.answered, me.correct, me.streak))
        assertEquals(2, vm.index)
        listOf("50/50", "+10 s", "Passer").forEach { rule.onNodeWithText("✓ $it").assertIsNotEnabled() }
        answer(true)
        // The right answer after the skip raises the streak to 2, so the skip did not break it.
        assertEquals(2, vm.players[0].streak)
    }

    /**
     * Sudden death on the hard level: a skip keeps the run alive and the first timeout ends it. A
     * replay with every answer right then uses up the whole pool.
     */
    @Test fun suddenDeathEndsAtTheFirstMissNotASkip() {
        skipIntro()
        rule.tap("Mort subite 💀")
        rule.tap("Difficile")
        rule.tap("Sport")
        rule.tap("Grave ! 🔥")
        answer(true); next()
        rule.tap("Passer"); rule.idle(1_800)
        answer(true); next()
        // Two right answers with a skip between them make a run of 2.
        rule.onNodeWithText("💀 Série 2").assertIsDisplayed()
        rule.idle(15_000); next()                            // a timeout ends the run
        rule.onNodeWithText("T'as tenu 2 questions.").assertIsDisplayed()
        rule.onNodeWithText("🏆 Nouveau record !").assertIsDisplayed()
        val store = Store(rule.activity)
        // Records are kept per category and per level: HARD holds 2 and EASY stays 0.
        assertEquals(2, store.bestSudden("sport", Level.HARD))
        assertEquals(0, store.bestSudden("sport", Level.EASY))
        rule.tap("Rejouer")
        // With every round answered right, the run ends because the pool runs out, not because of
        // a miss.
        repeat(vm.rounds.size) { answer(true); next() }       // the whole pool, right
        rule.onNodeWithText("Toutes les questions !", substring = true).assertIsDisplayed()
        rule.onNodeWithText("15").assertIsDisplayed()
        rule.tap("Accueil")
        rule.onNodeWithText("Jouer en solo").assertIsDisplayed()
    }

    @Test fun backFollowsTheScreensAndAsksBeforeQuitting() {
        back()                                               // on the intro: it is done
        assertEquals(Screen.Home, vm.screen)
        rule.tap("Jouer en solo")
        back()
        assertEquals(Screen.Home, vm.screen)
        rule.tap("Jouer en solo")
        rule.tap("Cinéma")
        // Back from the screen reached after picking a category returns to the category list.
        back()
        rule.onNodeWithText("Choisis ta catégorie").assertIsDisplayed()
        rule.tap("Cinéma")
        rule.tap("Grave ! 🔥")
        // Back during a question opens the quit dialog rather than leaving.
        back()
        rule.onNodeWithText("Arrêter la partie ?").assertIsDisplayed()
        rule.tap("Continuer")
        rule.onNodeWithText("Arrêter la partie ?").assertDoesNotExist()
        rule.idle(1_000)
        // After Continuer and 1 s of idle, between 13 and 14.5 s remain; the range allows for the
        // time spent around the dialog.
        assertTrue(vm.remainingMs in 13_000..14_500)
        back()
        rule.tap("Arrêter")
        rule.onNodeWithText("Jouer en solo").assertIsDisplayed()
        rule.idle(20_000)                                    // the stopped game's timer is gone
        assertEquals(Screen.Home, vm.screen)
    }

    /**
     * Reads the private sound pool through reflection to check which effects play. It then mutes,
     * checks that nothing plays, and checks that the mute survives a recreated activity.
     */
    @Test fun soundsPlayAndTheMuteIsRemembered() {
        skipIntro()
        // The Robolectric shadow of the pool records each resource played, which wasResourcePlayed
        // and clearPlayed query and reset.
        val played = shadowOf(Sounds::class.java.getDeclaredField("pool").apply { isAccessible = true }.get(Sounds) as SoundPool)
        rule.tap("Mort subite 💀")
        rule.tap("Sport")
        rule.tap("Grave ! 🔥")
        assertTrue(played.wasResourcePlayed(R.raw.sfx_start))
        rule.tap("50/50")
        assertTrue(played.wasResourcePlayed(R.raw.sfx_joker))
        answer(true)
        assertTrue(played.wasResourcePlayed(R.raw.sfx_correct))
        next()
        rule.idle(10_500)
        // 10.5 s into the second question the countdown shows 5 s, and the tick sound has played.
        rule.onNodeWithText("5 s").assertExists()
        assertTrue(played.wasResourcePlayed(R.raw.sfx_tick))
        rule.idle(5_000)
        // The remaining 5 s run out, so the timeout sound plays.
        assertTrue(played.wasResourcePlayed(R.raw.sfx_timeout))
        next()
        assertTrue(played.wasResourcePlayed(R.raw.sfx_win))  // a new record
        rule.tap("Rejouer")
        answer(false)
        assertTrue(played.wasResourcePlayed(R.raw.sfx_wrong))
        next()
        assertTrue(played.wasResourcePlayed(R.raw.sfx_lose))
        rule.tap("Accueil")
        // The speaker button on Home turns the mute on.
        rule.tap("🔊")
        played.clearPlayed()
        rule.tap("Mort subite 💀")
        rule.tap("Sport")
        rule.tap("Grave ! 🔥")
        // Once muted, starting a game no longer plays the start sound.
        assertFalse(played.wasResourcePlayed(R.raw.sfx_start))
        fresh.before()                                       // a new process: Sounds starts again from the settings
        rule.activityRule.scenario.recreate()
        assertTrue(Sounds.muted)
    }
}
