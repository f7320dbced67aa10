/*
 * Tests of the network rules: every message type survives encode and decodeMsg, the host renames
 * and caps joining players, and the win badge needs a lone top score. NetViewModel receives
 * onConnected and onMessage calls directly rather than from other phones.
 */
package fr.evtevo.quiz

import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.net.AnswerMsg
import fr.evtevo.quiz.net.Ask
import fr.evtevo.quiz.net.End
import fr.evtevo.quiz.net.Extend
import fr.evtevo.quiz.net.Hello
import fr.evtevo.quiz.net.LanLink
import fr.evtevo.quiz.net.Lobby
import fr.evtevo.quiz.net.Msg
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Ping
import fr.evtevo.quiz.net.Reveal
import fr.evtevo.quiz.net.Score
import fr.evtevo.quiz.net.Start
import fr.evtevo.quiz.net.Welcome
import fr.evtevo.quiz.net.decodeMsg
import fr.evtevo.quiz.net.encode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the network game rests on. */
class NetRulesTest : ModelTest() {
    @Test fun everyMessageCrossesTheWireAndBrokenLinesAreDropped() {
        val scores = listOf(Score("Léa", 450, 2, 3, 2, 250, true))
        val all: List<Msg> = listOf(
            Hello("Léa"), Welcome("Léa 2"), Lobby("Léa", listOf("Léa", "Léa 2")), Start("geo", "HARD", 10),
            Ask(0, 10, "Q ?", listOf("a", "b", "c", "d"), 15_000, listOf(1, 3)), AnswerMsg(0, null, 0), AnswerMsg(1, -2, 9_000),
            Extend(3), Reveal(0, 2, scores), End(scores), Ping,
        )
        // Each message must decode to an equal value, including a null answer, a negative answer
        // and the fifty list.
        all.forEach { assertEquals(it, decodeMsg(it.encode())) }
        assertEquals("{\"t\":\"ping\"}", LanLink.PING_LINE)
        // An ask without a fifty field decodes with an empty list.
        assertEquals(emptyList<Int>(), (decodeMsg("""{"t":"ask","index":0,"total":1,"q":"Q","answers":[],"timeMs":1}""".toByteArray()) as Ask).fifty)
        // An unknown type, truncated JSON, an empty line and non-JSON text all decode to null.
        listOf("""{"t":"boom"}""", "{\"t\":\"hello\"", "", "hello").forEach { assertNull(decodeMsg(it.toByteArray())) }
    }

    @Test fun theHostRenamesATakenNameAndSeatsEightAtMost() {
        val host = NetViewModel(app)
        host.setName("Léa")
        host.createGame()
        // Nine join attempts: a taken name gets a suffix counting from 2, and a blank name becomes
        // Joueur. The lobby stops at eight including the host, so Ana and Tom are left out.
        listOf("Léa", "Léa", " ", "Max", "Max", "Zoé", "Noé", "Ana", "Tom").forEachIndexed { i, name -> host.onConnected("c$i", name) }
        assertEquals(listOf("Léa", "Léa 2", "Léa 3", "Joueur", "Max", "Max 2", "Zoé", "Noé"), host.lobby)
        host.leave()
    }

    @Test fun theWinnersBadgeNeedsTheTopScoreAlone() {
        val guest = NetViewModel(app)
        // Replays the lobby, start and end messages a host would send, then returns the guest's
        // new badges.
        fun end(vararg scores: Pair<String, Int>): List<Badge> {
            guest.onMessage("host", Lobby("Léa", scores.map { it.first }))
            guest.onMessage("host", Start("geo", "EASY", 1))
            guest.onMessage("host", End(scores.map { (n, s) -> Score(n, s, 1, 1, 1) }))
            return guest.newBadges
        }
        guest.onMessage("host", Welcome("Max"))
        // A tie at 200 earns no win badge; a lone 300 does.
        assertFalse(Badge.NETWORK_WIN in end("Max" to 200, "Léa" to 200))
        assertTrue(Badge.NETWORK_WIN in end("Max" to 300, "Léa" to 200))
    }
}
