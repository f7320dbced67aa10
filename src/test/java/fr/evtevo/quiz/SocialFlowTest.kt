/*
 * Plays MainActivity through the Compose test rule the way a player would, using the AppTest
 * helpers, and checks results both on screen and in the GameViewModel or Store. Intents the app
 * fires are caught by Robolectric's shadow application, and toasts are read from ShadowToast. Each
 * test starts from skipIntro(), so every flow begins on the home screen.
 */
package fr.evtevo.quiz

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.game.Screen
import fr.evtevo.quiz.ui.CONTACT_EMAIL
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Jobs 5 to 10: one-phone multiplayer, daily challenge, review and report, share, stats and badges, about. */
class SocialFlowTest : AppTest() {
    /**
     * Pops the next activity start that Robolectric recorded, so each call consumes one; a test
     * that taps twice must read the starts in the same order.
     */
    private fun started(): Intent = shadowOf(rule.activity.application).nextStartedActivity
    /**
     * Sharing goes through a chooser, and the real send intent rides in its EXTRA_INTENT; the text
     * is read from that inner intent.
     */
    private fun sharedText(): String = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    /** Sudden death in sport: [right] right answers, then a miss (a timeout when [timeout]). */
    private fun suddenRun(right: Int, timeout: Boolean = false) {
        rule.tap("Mort subite 💀")
        rule.tap("Sport")
        rule.tap("Grave ! 🔥")
        repeat(right) { answer(true); next() }
        // A timeout lets 15 s of the app's clock pass so the question's timer runs out, where a
        // miss taps a wrong answer instead.
        if (timeout) rule.idle(15_000) else answer(false)
        // Leaves the revealed miss; the tests that follow expect the run's end screen here.
        next()
    }

    @Test fun onePhoneMultiplayerPassesThePhoneAndRanks() {
        skipIntro()
        rule.tap("Multijoueur 👥")
        rule.tap("Un seul téléphone")
        rule.onNodeWithText("Joueur 1").performTextInput("Léa")
        rule.tap("+ Ajouter un joueur")
        rule.onNodeWithText("Joueur 3").performTextInput("Max")
        // Stores 10 questions per player, as checked below, yet once Musique is picked the game
        // announces 5 each.
        rule.tap("10")
        rule.tap("Choisir la catégorie")
        // The untouched second field is saved under its placeholder name, and the third field only
        // exists after the add tap.
        assertEquals(listOf("Léa", "Joueur 2", "Max"), Store(rule.activity).playerNames)
        assertEquals(10, Store(rule.activity).questionsPerPlayer)
        rule.onNodeWithText("Léa · Joueur 2 · Max").assertExists()
        rule.tap("Musique")
        rule.onNodeWithText("3 joueurs, 5 questions chacun.").assertExists()
        rule.tap("Grave ! 🔥")
        // 15 turns are 3 players × 5 questions; turns rotate in entry order, so turn % 3 names
        // whose turn it is.
        repeat(15) { turn ->
            val name = listOf("Léa", "Joueur 2", "Max")[turn % 3]
            rule.onNodeWithText("Passe le téléphone à").assertExists()
            rule.onNodeWithText(name).assertExists()
            rule.tap("C'est moi, go !")
            // Léa and Max always answer right and Joueur 2 always misses, which gives the tie at
            // the top.
            answer(name != "Joueur 2"); next()
        }
        rule.onNodeWithText("Égalité au sommet !").assertExists()
        listOf("🥇", "🥈", "🥉").forEach { rule.onNodeWithText(it).assertExists() }
        // The same score shows once for each of the two tied players.
        rule.onAllNodesWithText("1150").assertCountEquals(2)
        rule.tap("Partager 📤")
        assertTrue(sharedText().startsWith("Égalité au sommet dans notre partie"))
        // A rematch keeps the players, zeroes every score and hands the phone to Léa first again.
        rule.tap("Revanche !")
        rule.onNodeWithText("Léa").assertExists()
        assertTrue(vm.players.all { it.score == 0 })
        back()
        // Confirms the stop that the back press offered.
        rule.tap("Arrêter")
        assertEquals(Screen.Home, vm.screen)
    }

    @Test fun dailyChallengeOnceADay() {
        skipIntro()
        rule.onNodeWithText("À jouer aujourd'hui !").assertExists()
        rule.tap("Défi du jour")
        rule.tap("Grave ! 🔥")
        // Ten questions sorted by difficulty d: three at 1, four at 2 and three at 3.
        assertEquals(listOf(1, 1, 1, 2, 2, 2, 2, 3, 3, 3), vm.rounds.map { it.question.d })
        answer(true); next()
        answer(false); next()
        // No next() follows the skip, so the 1.8 s of app clock has to carry the game on by
        // itself.
        rule.tap("Passer"); rule.idle(1_800)
        repeat(7) { answer(true); next() }
        // One square per question in order: right, wrong, skipped, then seven right.
        val grid = "🟩🟥⬜🟩🟩🟩🟩🟩🟩🟩"
        rule.onNodeWithText(grid).assertExists()
        // 1 + 7 = 8 right; the skipped question is left out, giving 9 of 10 answered.
        rule.onNodeWithText("✅ 8 / 9").assertExists()
        rule.onNodeWithText("Bouillant aujourd'hui !").assertExists()
        rule.onNodeWithText("🔥 Série : 1 jour").assertExists()
        rule.onNodeWithText("Prochain défi dans", substring = true).assertExists()
        rule.tap("Partager 📤")
        assertTrue(sharedText().contains("8/9\n$grid"))
        rule.runOnUiThread { vm.accept() }                  // a second try the same day does not replay
        assertEquals(Screen.Daily, vm.screen)
        rule.tap("Accueil")
        // Home now shows today's score and grid.
        rule.onNodeWithText("✅ 8/9 · $grid").assertExists()
        rule.tap("Défi du jour")
        // A second visit shows the result with no start button.
        rule.onNodeWithText("Grave ! 🔥").assertDoesNotExist()
        rule.onNodeWithText(grid).assertExists()
    }

    @Test fun reviewListsTheAnswersAndReportsByMail() {
        skipIntro()
        suddenRun(right = 1, timeout = true)
        // The rounds as played: the first answered right, the second timed out.
        val asked = vm.history.map { it.round }
        rule.tap("Revoir les questions")
        rule.onNodeWithText("Réponse : ${asked[0].answers[asked[0].correctIndex]}").assertExists()
        rule.onNodeWithText("Ta réponse : Trop tard").assertExists()
        // Index 1 is the timed-out question's report link.
        rule.onAllNodesWithText("⚑ Signaler cette question")[1].performClick()
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(Uri.parse("mailto:"), mail.data)
        assertArrayEquals(arrayOf(CONTACT_EMAIL), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The expected answer is checked against the question's a[0], not the round's answers
        // list.
        assertTrue(body.contains(asked[1].question.q) && body.contains("Réponse attendue par le jeu : ${asked[1].question.a[0]}"))
        back()
        // Back from the review lands on the run's end screen.
        rule.onNodeWithText("T'as tenu 1 question.").assertExists()
    }

    /**
     * Native graphics so the card is really drawn and its PNG decodes at full size.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareDrawsTheCardAndHandsItToTheShareSheet() {
        skipIntro()
        suddenRun(right = 1)
        rule.tap("Partager 📤")
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("image/png", send.type)
        // A content URI for the card file under cacheDir/share.
        assertEquals(Uri.parse("content://fr.evtevo.quiz.share/share/resultat.png"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("J'ai tenu 1 question d'affilée"))
        val png = BitmapFactory.decodeFile(File(rule.activity.cacheDir, "share/resultat.png").path)
        assertEquals(listOf(1080, 1350), listOf(png.width, png.height))
        // A plain file now takes the folder's name, so writing the card fails and the app must
        // fall back to a toast.
        File(rule.activity.cacheDir, "share").deleteRecursively()
        File(rule.activity.cacheDir, "share").writeText("")   // no folder can be made there now
        rule.tap("Partager 📤")
        assertEquals("Partage impossible", ShadowToast.getTextOfLatestToast())
    }

    @Test fun statsShowTheTotalsAndTheBadges() {
        skipIntro()
        // Two right then a miss: 3 answered, shown below as 66 %.
        suddenRun(right = 2)
        rule.onNodeWithText("2 nouveaux badges !").assertExists()
        rule.tap("Accueil")
        // The label counts unlocked badges over the total.
        rule.tap("Stats · 2/21")
        rule.onAllNodesWithText("66 %").assertCountEquals(2)             // overall and in sport
        rule.onAllNodesWithText("2").assertCountEquals(3)                // right answers, best streak, sudden record
        rule.onNodeWithText("1").assertExists()                          // games
        rule.onAllNodesWithText("pas encore joué").assertCountEquals(6)  // every category but sport
        rule.onNodeWithText("Badges · 2 / 21").assertExists()
        // 21 − 2 badges still locked.
        rule.onAllNodesWithText("🔒").assertCountEquals(19)
        listOf("Première flamme", "Éclair").forEach { rule.onAllNodesWithText(it).assertCountEquals(1) }
    }

    @Test fun aboutShowsTheVersionAndOpensMailAndBrowser() {
        skipIntro()
        rule.tap("À propos")
        rule.onNodeWithText("Version 1.2.1 · 105 questions").assertExists()
        rule.tap("Nous écrire")
        assertEquals(Intent.ACTION_SENDTO, started().action)
        rule.tap("Confidentialité")
        assertEquals(Uri.parse("https://braise-games.example/fr/tes-chaud/privacy/"), started().data)
        rule.tap("Site web")
        assertEquals(Intent.ACTION_VIEW, started().action)
        shadowOf(rule.activity.application).checkActivities(true)   // no browser installed
        // With activity checks on, no app resolves the view intent, so a toast must show instead.
        rule.tap("Site web")
        assertEquals("Aucun navigateur trouvé", ShadowToast.getTextOfLatestToast())
        rule.tap("Comment jouer")
        // How to play reopens the intro.
        rule.onNodeWithText("Suivant").assertExists()
    }
}
