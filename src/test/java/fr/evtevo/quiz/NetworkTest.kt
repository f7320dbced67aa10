/*
 * Multiplayer tests over loopback. The app under test plays one device through its UI, while
 * NetViewModels made by phone play the others. Messages travel asynchronously, so the tests wait
 * with rule.await on model conditions rather than on fixed delays. Each extra phone is kept in
 * others so that hangUp can make it leave after every test.
 */
package fr.evtevo.quiz

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.QuestionBank
import fr.evtevo.quiz.game.Joker
import fr.evtevo.quiz.net.NetQuestion
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Phase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 11 and 12: the network game over loopback, the other phones being NetViewModels of their own. */
class NetworkTest : AppTest() {
    /**
     * Every phone made by phone is added here, so hangUp can close it.
     */
    private val others = mutableListOf<NetViewModel>()
    private val netVm: NetViewModel get() = rule.activity.model()
    private val bank by lazy { QuestionBank.load(rule.activity) }

    /** Another phone running the app, under [name]. */
    private fun phone(name: String) = NetViewModel(rule.activity.application).also { it.setName(name); others += it }

    /**
     * Finds the bank question with the same text and returns where its first answer, the right
     * one, sits in the displayed order. first throws if no bank question matches.
     */
    private fun right(q: NetQuestion) = q.answers.indexOf(bank.questions.first { it.q == q.q }.a[0])

    /**
     * The extra models are made to leave on the UI thread, like the other calls into them.
     */
    @After fun hangUp() = rule.runOnUiThread { others.forEach { it.leave() } }

    /**
     * The app hosts. Two guests join and one leaves mid-game; fifteen questions are played and a
     * rematch starts; then the host quits.
     */
    @Test fun hostRunsTheGameForEveryDevice() {
        skipIntro()
        rule.tap("Multijoueur 👥")
        rule.tap("Créer")
        // Tapping Créer without a name asks for one.
        rule.onNodeWithText("Entrez un pseudo").assertExists()
        rule.onNodeWithText("Votre pseudo").performTextInput("Léa")
        rule.tap("Créer")
        rule.onNodeWithText("Adresse de la partie : 127.0.0.1").assertExists()
        rule.onNodeWithText("En attente de joueurs…").assertIsNotEnabled()
        val lea = phone("Léa").apply { browse(); joinAddress("127.0.0.1") }   // a typed address
        val max = phone("Max").apply { browse() }                      // the beacon
        rule.await("the beacon") { max.found.isNotEmpty() }
        max.join(max.found.first())
        rule.await("both guests") { netVm.lobby == listOf("Léa", "Léa 2", "Max") && lea.lobby.size == 3 && max.phase == Phase.LOBBY }
        // The second Léa was renamed Léa 2 by the host.
        assertEquals("Léa 2", lea.myName)
        rule.tap("Géographie")
        rule.tap("15")
        rule.tap("Lancer la partie 🔥")
        rule.await("the first question") { lea.question?.q == netVm.question?.q && max.question?.q == netVm.question?.q }
        rule.runOnUiThread { max.leave() }                              // leaves mid-question: the round goes on
        rule.await("Max's leaving") { netVm.message == "Max a quitté la partie." }
        rule.onNodeWithText("1 / 15").assertExists()
        rule.tap("OK")
        repeat(15) { n ->
            rule.await("question ${n + 1}") { lea.question?.index == n && lea.reveal == null && netVm.question?.index == n }
            val q = netVm.question!!
            // Léa 2 picks the next index modulo 4, always wrong, while the host taps the right
            // answer, so the host is first of three.
            rule.runOnUiThread { lea.choose((right(q) + 1) % 4) }
            rule.tap(q.answers[right(q)])
            rule.await("the reveal") { lea.reveal?.index == n }
            rule.onNodeWithText("1er / 3", substring = true).assertExists()
            // 3 s of idle carries past the reveal to the next question.
            rule.idle(3_000)
        }
        rule.await("the end") { lea.phase == Phase.RESULTS }
        assertEquals(listOf("Léa", "Léa 2", "Max"), lea.scores.map { it.name })
        // Max left after the first question and Léa 2 never answered right, so both stay at 0.
        assertEquals(listOf(15, 0, 0), lea.scores.map { it.correct })
        assertTrue(Badge.NETWORK_WIN in netVm.newBadges)
        rule.onNodeWithText("6 nouveaux badges !").assertExists()
        rule.tap("Changer de catégorie")                               // back to the lobby, everyone with it
        rule.await("the lobby") { lea.phase == Phase.LOBBY }
        rule.onNodeWithText("Lancer la partie 🔥").assertExists()
        rule.tap("Lancer la partie 🔥")
        rule.await("a new game") { lea.phase == Phase.QUESTION }
        // During the rematch, back and then Quitter end the game for the guest too.
        back()
        rule.tap("Quitter")
        rule.await("the host's leaving") { lea.message == "L'hôte a quitté la partie." }
        rule.onNodeWithText("Un seul téléphone").assertExists()
    }

    /**
     * The app joins as a guest that finds the host by its beacon, and it uses all three jokers.
     */
    @Test fun guestFindsTheHostAndPlaysWithJokers() {
        val host = phone("Léa")
        rule.runOnUiThread { host.createGame(); host.chooseCount(5) }
        skipIntro()
        rule.tap("Multijoueur 👥")
        rule.onNodeWithText("Votre pseudo").performTextInput("Max")
        rule.tap("Rejoindre")
        rule.await("the host's beacon") { netVm.found.isNotEmpty() }
        rule.tap("Partie de Léa")
        rule.await("the lobby") { netVm.phase == Phase.LOBBY && host.lobby.size == 2 }
        rule.onNodeWithText("Tu joues sous le nom « Max »").assertExists()
        rule.runOnUiThread { host.startGame() }
        rule.await("the first question") { netVm.question != null }
        rule.tap("50/50")
        assertEquals(2, netVm.hidden.size)
        assertFalse(right(netVm.question!!) in netVm.hidden)
        rule.tap("+10 s")
        rule.idle(17_000)                                              // past the host's own 15 s and its margin
        // No reveal yet: the host is still waiting on the guest, whose extra 10 s are not over.
        assertNull(host.reveal)
        rule.tap(netVm.question!!.let { it.answers[right(it)] })
        rule.await("the reveal") { netVm.reveal != null }
        val gained = netVm.me!!.gained
        assertTrue(gained in 150..154)                                 // 100 + speed with 8 s left: the 10 s counted
        rule.onNodeWithText("Bien joué ! +$gained · 1er / 2").assertExists()
        rule.idle(3_000)
        rule.await("question 2") { netVm.question?.index == 1 }
        rule.tap("Passer")
        // The guest has skipped, and the host's answer completes the round.
        rule.runOnUiThread { host.choose(right(host.question!!)) }
        rule.await("the reveal") { netVm.reveal?.index == 1 }
        rule.onNodeWithText("Question passée ⏭️ · 2e / 2").assertExists()
        // The skip did not count as an answer.
        assertEquals(1, netVm.me!!.answered)
        assertEquals(setOf(Joker.FIFTY, Joker.TIME, Joker.SKIP), netVm.jokersUsed)
        repeat(3) { n ->
            rule.idle(3_000)
            rule.await("question ${n + 3}") { netVm.question?.index == n + 2 && host.question?.index == n + 2 }
            // Three more rounds, with the host choosing null and the guest answering right, finish
            // the five-question game.
            rule.runOnUiThread { host.choose(null) }
            rule.tap(netVm.question!!.let { it.answers[right(it)] })
        }
        rule.idle(3_000)
        rule.await("the end") { netVm.phase == Phase.RESULTS }
        // Only the host can start a rematch, so the guest is told to wait.
        rule.onNodeWithText("Léa peut lancer une revanche…").assertExists()
        rule.runOnUiThread { host.leave() }
        rule.await("the host's leaving") { netVm.message != null }
        rule.onNodeWithText("L'hôte a quitté la partie.").assertExists()
        rule.tap("OK")
        rule.onNodeWithText("Un seul téléphone").assertExists()
    }
}
