/*
 * Runs a local-network quiz in which one device hosts and the others join as guests, all driven by
 * LanLink callbacks. The host draws the questions, sends Start, Ask, Reveal and End messages, and
 * applies each one to itself through the same apply functions the guests use, so both roles follow
 * one state path. Answers return as AnswerMsg: guests send them to hostEndpoint, and the host
 * feeds its own straight into hostReceive. hostResolve scores a round once every player has
 * answered or hostJob's deadline passes, then schedules the next step after a pause. Compose state
 * fields expose the phase, question, timer and scores to the UI.
 */
package fr.evtevo.quiz.net

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.data.GameKind
import fr.evtevo.quiz.data.GameResult
import fr.evtevo.quiz.data.Progress
import fr.evtevo.quiz.data.QuestionBank
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.data.mixCategory
import fr.evtevo.quiz.game.JOKER_TIME_MS
import fr.evtevo.quiz.game.Joker
import fr.evtevo.quiz.game.Level
import fr.evtevo.quiz.game.QUESTION_TIME_MS
import fr.evtevo.quiz.game.fiftyFifty
import fr.evtevo.quiz.game.points
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Counts the host as well. onConnected refuses a newcomer once 7 guests are connected (7 + 1 >=
 * 8).
 */
const val NET_MAX_PLAYERS = 8
/**
 * Pause after a Reveal before the host sends the next Ask or the End.
 */
private const val REVEAL_MS = 3000L
/**
 * Extra time the host waits past QUESTION_TIME_MS, so answers sent in the last moments still
 * arrive before hostResolve runs.
 */
private const val GRACE_MS = 1500L

/**
 * Cœur de la partie réseau, via le `LanLink`. L'hôte tire les questions,
 * tient le chrono, valide les réponses de chaque joueur et calcule le
 * classement (son propre écran compris) ; les invités appliquent l'état reçu.
 */
class NetViewModel(app: Application) : AndroidViewModel(app), LanLink.Listener {

    private val bank = QuestionBank.load(app)
    private val store = Store(app)
    private val link = LanLink(app, this)

    var phase by mutableStateOf(Phase.MENU)
        private set
    var role by mutableStateOf(Role.NONE)
        private set

    // Connexion
    var myName by mutableStateOf(store.playerNames.firstOrNull().orEmpty())
        private set
    var hostName by mutableStateOf("")
        private set
    var lobby by mutableStateOf<List<String>>(emptyList())
        private set
    var found by mutableStateOf<List<FoundHost>>(emptyList())
        private set
    var message by mutableStateOf<String?>(null)
        private set

    /**
     * Only caps the length. saveName trims the name and applies the default later.
     */
    fun setName(name: String) { myName = name.take(16) }
    fun dismissMessage() { message = null }

    /**
     * A blank name becomes "Joueur". The stored list moves the current name to the front without
     * duplicates, so the next launch prefills it. Example: stored [Ana, Bob], name Bob → [Bob,
     * Ana].
     */
    private fun saveName() {
        myName = myName.trim().ifEmpty { "Joueur" }
        store.playerNames = listOf(myName) + store.playerNames.filter { it != myName }
    }

    // Paramètres choisis par l'hôte, connus de tous à partir du lancement
    var category by mutableStateOf(mixCategory)
        private set
    var level by mutableStateOf(store.level)
        private set
    var questionCount by mutableStateOf(10)
        private set

    /**
     * Premium categories are excluded. applyStart looks up the host's categoryId in this list and
     * falls back to mixCategory when it is absent.
     */
    val categories = bank.categories.filter { !it.premium } + mixCategory

    // État d'une question en cours (tous les appareils)
    var question by mutableStateOf<NetQuestion?>(null)
        private set
    var remainingMs by mutableStateOf(QUESTION_TIME_MS)
        private set
    var myChoice by mutableStateOf<Int?>(null)
        private set
    var answered by mutableStateOf(false)
        private set
    var reveal by mutableStateOf<Reveal?>(null)
        private set
    var scores by mutableStateOf<List<Score>>(emptyList())
        private set
    /**
     * Lookups are by name, which the host keeps unique through uniqueName. myRank is 0 when the
     * name is missing, because indexOfFirst returns -1.
     */
    val me: Score? get() = scores.firstOrNull { it.name == myName }
    val myRank: Int get() = scores.indexOfFirst { it.name == myName } + 1

    /** Confirmation avant d'abandonner une partie en cours. */
    var confirmQuit by mutableStateOf(false)
        private set

    // Jokers : l'effet local est immédiat ; l'hôte est prévenu du temps
    // ajouté et reçoit une question passée comme réponse.
    var jokersUsed by mutableStateOf(emptySet<Joker>())
        private set
    var hidden by mutableStateOf(emptySet<Int>())
        private set
    private var fifty: List<Int> = emptyList()

    // Réussites
    var newBadges by mutableStateOf<List<Badge>>(emptyList())
        private set
    private val progress = Progress(app, bank.categories.map { it.id }.toSet())
    private var timer: Job? = null
    /**
     * Time the current Ask was applied locally. answeredAfter is measured from it.
     */
    private var askedAt = 0L
    /**
     * Local end of the question. The TIME joker moves it, and the timer loop reads it on each
     * tick.
     */
    private var deadline = 0L
    /**
     * Milliseconds from the Ask to this player's answer. It feeds fastestMs only if the Reveal
     * confirms the answer.
     */
    private var answeredAfter = 0L
    private var fastestMs: Long? = null
    private var myStreak = 0
    private var myBestStreak = 0

    /** Hôte : id réseau de chaque invité connecté → nom affiché. */
    private val guests = mutableMapOf<String, String>()

    /**
     * Shown so guests can type it for a manual join. When it is null, createGame fails without
     * hosting.
     */
    var hostAddress by mutableStateOf<String?>(null)
        private set

    /** Crée un salon (cet appareil devient hôte) et le diffuse. */
    fun createGame() {
        saveName()
        role = Role.HOST
        hostName = myName
        guests.clear()
        lobby = listOf(myName)
        phase = Phase.LOBBY
        // phase is already LOBBY here. If this fails, fail() calls leave(), which puts the screen
        // back to MENU.
        hostAddress = LanLink.localAddress()
        if (hostAddress == null) {
            fail("Pas de réseau Wi-Fi. Connecte-toi au Wi-Fi (ou active le partage de connexion) puis réessaie.")
        } else {
            link.host(myName) { fail("Impossible de créer la partie : ${it.localizedMessage}") }
        }
    }

    /** Invité : cherche les salons sur le réseau local. */
    fun browse() {
        saveName()
        role = Role.GUEST
        found = emptyList()
        phase = Phase.BROWSING
        link.browse { fail("Recherche impossible : ${it.localizedMessage}") }
    }

    /** Rejoint un salon trouvé dans la liste. */
    fun join(host: FoundHost) {
        hostName = host.name
        phase = Phase.CONNECTING
        // The host may rename this player. Its Welcome message then overwrites myName.
        link.join(myName, host.endpointId) {
            fail("Impossible de rejoindre la partie. Vérifie que vous êtes sur le même Wi-Fi.")
        }
    }

    /** Repli manuel : l'hôte affiche son adresse, l'invité la tape. */
    fun joinAddress(address: String) {
        if (address.trim().isEmpty()) return
        // The trimmed address serves as both the endpoint id and the displayed name.
        join(FoundHost(address.trim(), address.trim()))
    }

    /**
     * Cancels both coroutines before stopping the link, so no pending hostAsk or timeout fires
     * afterwards. Clearing hostEndpoint means a guest's later choose sends nothing.
     */
    fun leave() {
        timer?.cancel()
        hostJob?.cancel()
        link.stopAll()
        guests.clear()
        stats.clear()
        hostEndpoint = null
        role = Role.NONE
        phase = Phase.MENU
        question = null; reveal = null; confirmQuit = false
    }

    /**
     * Bouton retour. Pendant le jeu, le retour n'abandonne pas la partie par
     * accident : une confirmation s'affiche. Retourne true si l'événement est
     * consommé ici (hors du menu principal).
     */
    fun back(): Boolean {
        // Returns false only on MENU, so the caller can handle back itself. On RESULTS, the host
        // returns to the lobby and keeps its guests, while a guest leaves.
        when (phase) {
            Phase.MENU -> return false
            Phase.BROWSING, Phase.CONNECTING, Phase.LOBBY -> leave()
            Phase.QUESTION -> confirmQuit = true
            Phase.RESULTS -> if (role == Role.HOST) backToLobby() else leave()
        }
        return true
    }

    fun dismissQuit() { confirmQuit = false }

    /**
     * leave() runs first and does not touch message, so the text stays visible on the menu.
     */
    private fun fail(text: String) { leave(); message = text }

    // ─── Commun lobby / résultats ──────────────────────────────────────────

    fun chooseCategory(c: Category) { category = c }
    fun chooseLevel(l: Level) { level = l; store.level = l }
    fun chooseCount(n: Int) { questionCount = n }

    // ─── Gestion des messages ──────────────────────────────────────────────

    override fun onHostFound(endpointId: String, name: String) {
        // Deduplicates by endpointId, so repeated announcements of the same host add one entry.
        if (found.none { it.endpointId == endpointId }) found = found + FoundHost(endpointId, name)
    }

    override fun onHostLost(endpointId: String) {
        found = found.filterNot { it.endpointId == endpointId }
    }

    override fun onConnected(endpointId: String, name: String) {
        if (role == Role.HOST) {
            // New players are accepted only while in the lobby and below the cap. Anyone else is
            // disconnected right away and never enters guests.
            if (phase != Phase.LOBBY || guests.size + 1 >= NET_MAX_PLAYERS) {
                link.disconnect(endpointId); return
            }
            val n = uniqueName(name.ifBlank { "Joueur" })
            guests[endpointId] = n
            // The Welcome gives the guest its final name, which can differ from the one it sent,
            // such as "Ana 2".
            link.send(listOf(endpointId), Welcome(n))
            broadcastLobby()
        } else {
            // A guest stores the host endpoint for its answers and Extend messages. It shows the
            // lobby before the first Lobby message arrives.
            hostEndpoint = endpointId
            phase = Phase.LOBBY
        }
    }

    override fun onConnectionFailed(endpointId: String) {
        if (role == Role.GUEST) fail("La connexion à la partie a échoué. Vérifie que vous êtes sur le même Wi-Fi.")
    }

    override fun onDisconnected(endpointId: String) {
        if (role == Role.GUEST) {
            fail("L'hôte a quitté la partie.")
        } else {
            // Endpoints that were refused on connect are not in guests, so they stop here.
            val who = guests.remove(endpointId) ?: return
            if (phase == Phase.LOBBY) broadcastLobby()
            else {
                // Un départ en cours de partie ne doit pas la bloquer sur le timer.
                message = "$who a quitté la partie."
                // checkAllAnswered reads guests.values, which no longer holds the departed player,
                // so the others' answers can complete the round. Their stats entry stays, so they
                // remain in the rankings and each later round counts them as unanswered.
                if (phase == Phase.QUESTION && reveal == null) checkAllAnswered()
            }
        }
    }

    override fun onMessage(endpointId: String, msg: Msg) {
        if (role == Role.HOST) {
            when (msg) {
                is AnswerMsg -> guests[endpointId]?.let { hostReceive(it, msg) }
                is Extend -> hostExtend(msg.index)
                else -> {} // les autres messages sont ignorés par l'hôte
            }
        } else when (msg) {
            is Welcome -> myName = msg.yourName
            is Lobby -> { hostName = msg.host; lobby = msg.players; phase = Phase.LOBBY }
            is Start -> applyStart(msg)
            is Ask -> applyAsk(msg)
            is Reveal -> applyReveal(msg)
            is End -> applyEnd(msg)
            is AnswerMsg, is Extend, is Hello, Ping -> {}
        }
    }

    // ─── Logique de partie : application commune ───────────────────────────

    private fun applyStart(msg: Start) {
        // Unknown ids fall back to mixCategory and PROGRESSIVE, so a guest always ends with valid
        // settings.
        category = categories.firstOrNull { it.id == msg.categoryId } ?: mixCategory
        level = Level.entries.firstOrNull { it.name == msg.level } ?: Level.PROGRESSIVE
        questionCount = msg.total
        // Zeroed scores come from the lobby, so every player appears in the ranking before the
        // first Reveal.
        scores = lobby.map { Score(it, 0, 0, 0, 0) }
        jokersUsed = emptySet()
        newBadges = emptyList()
        fastestMs = null; myStreak = 0; myBestStreak = 0
    }

    private fun applyAsk(msg: Ask) {
        question = NetQuestion(msg.index, msg.total, msg.q, msg.answers)
        myChoice = null; answered = false; reveal = null; hidden = emptySet()
        // Kept but not applied: hidden is set only when the FIFTY joker is used.
        fifty = msg.fifty
        phase = Phase.QUESTION
        timer?.cancel()
        askedAt = System.currentTimeMillis()
        deadline = askedAt + msg.timeMs
        // Ticks every 50 ms. At zero it calls choose(null), which sends a timeout answer unless
        // the player already answered. Example: timeMs 20000 gives deadline = askedAt + 20000.
        timer = viewModelScope.launch {
            while (true) {
                remainingMs = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
                if (remainingMs == 0L) break
                delay(50)
            }
            choose(null)
        }
    }

    private fun applyReveal(msg: Reveal) {
        // If the Reveal arrives before the local timer reaches zero, no timeout answer is sent,
        // and myChoice stays null.
        timer?.cancel()
        reveal = msg
        scores = msg.scores
        // Réussites perso : chrono et série se comptent ici, une fois la
        // réponse validée par l'hôte.
        if (myChoice != SKIP_CHOICE) {
            // A skipped question leaves the personal streak untouched, as the host's scoring does.
            // A wrong answer or no answer resets it.
            if (myChoice != null && myChoice == msg.correctIndex) {
                // The first correct answer sets fastestMs. Later ones keep the minimum.
                fastestMs = minOf(fastestMs ?: answeredAfter, answeredAfter)
                myStreak++
                myBestStreak = maxOf(myBestStreak, myStreak)
            } else {
                myStreak = 0
            }
        }
    }

    private fun applyEnd(msg: End) {
        timer?.cancel()
        scores = msg.scores
        // Badges are recorded only if this player's name is in the final scores.
        msg.scores.firstOrNull { it.name == myName }?.let { me ->
            val first = msg.scores.first()
            // Sharing the top score with anyone else is not a win, even though ranking orders ties
            // by correct count. Example: me 500, Bob 500 → won is false.
            val won = first.name == myName && msg.scores.none { it.name != myName && it.score == first.score }
            newBadges = progress.record(
                GameResult(
                    GameKind.NETWORK,
                    category.id,
                    level.name,
                    me.correct,
                    me.answered,
                    myBestStreak,
                    fastestMs,
                    jokersUsed.size,
                    won,
                ),
            )
        }
        phase = Phase.RESULTS
    }

    // ─── Actions du joueur ─────────────────────────────────────────────────

    /** Réponse : choix choisi, ou null si le temps s'écoule. */
    fun choose(choice: Int?) {
        // Ignored when there is no question, after an answer or after the reveal. This way a tap
        // and the timeout cannot both send an answer.
        val q = question ?: return
        if (answered || reveal != null) return
        answered = true; myChoice = choice
        answeredAfter = System.currentTimeMillis() - askedAt
        timer?.cancel()
        // A timeout sends 0 ms. Otherwise remainingMs is the timer's last tick, up to 50 ms old,
        // and the host uses it in points().
        val msg = AnswerMsg(q.index, choice, if (choice == null) 0L else remainingMs)
        // The host feeds its own answer straight in, with no network round trip.
        if (role == Role.HOST) hostReceive(myName, msg)
        else hostEndpoint?.let { link.send(listOf(it), msg) }
    }

    fun useJoker(joker: Joker) {
        val q = question ?: return
        // Each joker works once per game, because jokersUsed is reset only in applyStart.
        if (answered || reveal != null || joker in jokersUsed) return
        jokersUsed = jokersUsed + joker
        when (joker) {
            Joker.FIFTY -> hidden = fifty.toSet()
            Joker.TIME -> {
                // Moves the local deadline. The host's hostDeadline is pushed through hostExtend,
                // which delays resolution for every player, not just this one.
                deadline += JOKER_TIME_MS
                if (role == Role.HOST) hostExtend(q.index)
                else hostEndpoint?.let { link.send(listOf(it), Extend(q.index)) }
            }
            // A skip is sent to the host as the answer SKIP_CHOICE.
            Joker.SKIP -> choose(SKIP_CHOICE)
        }
    }

    // ─── Hôte : déroulé, scores et validation des réponses ─────────────────

    private val stats = mutableMapOf<String, Stats>()
    private var hostRounds = listOf<HostRound>()
    /**
     * Keyed by name and cleared on each Ask. Only the first answer from each player counts.
     */
    private val hostAnswers = mutableMapOf<String, AnswerMsg>()
    private var hostJob: Job? = null
    private var hostDeadline = 0L

    /** Lance la partie : même sélection de questions pour tout le monde. */
    fun startGame() {
        // At least one guest is required, and rematch depends on the same check.
        if (role != Role.HOST || guests.isEmpty()) return
        link.stopHosting()   // plus de nouveaux joueurs pendant la partie
        broadcastLobby()     // corrige le lobby si quelqu'un a quitté à l'instant
        // Each question's answers are shuffled. correctIndex is wherever the first element of the
        // original list lands. Example: [X, Y, Z] shuffled to [Z, X, Y] gives 1.
        hostRounds = store.pickForLevel(bank.pool(category), level, questionCount).sortedBy { it.d }.map { q ->
            val answers = q.a.shuffled()
            HostRound(q.q, answers, answers.indexOf(q.a[0]))
        }
        stats.clear()
        // The keys come from the lobby that broadcastLobby just rebuilt: the host, then the
        // connected guests.
        lobby.forEach { stats[it] = Stats() }
        val msg = Start(category.id, level.name, hostRounds.size)
        link.send(guests.keys, msg)
        // Guests get Start before the host applies it. hostAsk(0) then follows with the first Ask.
        applyStart(msg)
        hostAsk(0)
    }

    private fun hostAsk(index: Int) {
        val round = hostRounds[index]
        hostAnswers.clear()
        val msg = Ask(index, hostRounds.size, round.q, round.answers, QUESTION_TIME_MS,
            fiftyFifty(round.answers.size, round.correctIndex))
        link.send(guests.keys, msg)
        applyAsk(msg) // fin du chrono traitée ci-dessous, comme pour les invités
        hostJob?.cancel()
        // Polled instead of delayed once, so hostExtend can push the deadline while the loop
        // waits.
        hostDeadline = System.currentTimeMillis() + QUESTION_TIME_MS + GRACE_MS // marge de réseau
        hostJob = viewModelScope.launch {
            while (System.currentTimeMillis() < hostDeadline) delay(100)
            hostResolve()
        }
    }

    private fun hostExtend(index: Int) {
        val q = question
        // Extensions for an old question or after the reveal are ignored.
        if (q == null || index != q.index || reveal != null) return
        hostDeadline += JOKER_TIME_MS
    }

    private fun hostReceive(name: String, msg: AnswerMsg) {
        val q = question
        // Drops answers to another question, second answers from the same player and late answers
        // after the reveal.
        if (q == null || msg.index != q.index || name in hostAnswers || reveal != null) return
        hostAnswers[name] = msg
        checkAllAnswered()
    }

    private fun checkAllAnswered() {
        // Counts the host plus the guests still connected.
        if ((listOf(myName) + guests.values).all { it in hostAnswers }) hostResolve()
    }

    private fun hostResolve() {
        val q = question ?: return
        // Both the deadline job and checkAllAnswered can reach this point. Once a reveal exists,
        // the second call does nothing.
        if (reveal != null) return
        hostJob?.cancel()
        val round = hostRounds[q.index]
        val last = mutableMapOf<String, Pair<Int, Boolean>>() // points, bonus
        for ((name, st) in stats) {
            val ans = hostAnswers[name]
            // Stats stay unchanged, so the streak survives and the question is not counted as
            // answered.
            if (ans?.choice == SKIP_CHOICE) { // passée : aucun effet, pas de point
                last[name] = 0 to false; continue
            }
            // A missing answer has a null choice, so it counts as wrong and still adds to
            // answered.
            val correct = ans?.choice == round.correctIndex
            val streak = if (correct) st.streak + 1 else 0
            // The bonus starts from the third correct answer in a row. Example: streak 2, then
            // correct → 3 → bonus.
            val bonus = correct && streak >= 3
            val gained = points(correct, ans?.remainingMs ?: 0L, bonus)
            stats[name] = st.copy(
                score = st.score + gained,
                correct = st.correct + if (correct) 1 else 0,
                answered = st.answered + 1,
                streak = streak,
                bestStreak = maxOf(st.bestStreak, streak),
            )
            last[name] = gained to bonus
        }
        val reveal = Reveal(q.index, round.correctIndex, ranking(last))
        link.send(guests.keys, reveal)
        applyReveal(reveal)
        // Stored in hostJob, so leave() or backToLobby() can cancel the next step.
        hostJob = viewModelScope.launch {
            delay(REVEAL_MS)
            if (q.index + 1 < hostRounds.size) hostAsk(q.index + 1)
            else {
                // An empty map sets the per-round points and bonus to zero in the final ranking.
                val end = End(ranking(emptyMap()))
                link.send(guests.keys, end)
                applyEnd(end)
            }
        }
    }

    /**
     * Sorts by score, then by correct count. sortedWith is stable, so any remaining ties keep
     * stats insertion order, which is lobby order.
     */
    private fun ranking(last: Map<String, Pair<Int, Boolean>>): List<Score> =
        stats.map { (name, s) ->
            val l = last[name]
            Score(name, s.score, s.correct, s.answered, s.bestStreak, l?.first ?: 0, l?.second ?: false)
        }.sortedWith(compareByDescending<Score> { it.score }.thenByDescending { it.correct })

    /** Rejouer : même salon, nouveau tirage. */
    fun rematch() = startGame()

    /** Revenir au lobby, avec tous les joueurs. */
    fun backToLobby() {
        hostJob?.cancel(); timer?.cancel()
        phase = Phase.LOBBY
        broadcastLobby()
        // Réouvre le salon pour que les nouveaux puissent rejoindre.
        link.host(myName) { message = "Les nouveaux joueurs ne pourront pas rejoindre : ${it.localizedMessage}" }
    }

    private fun broadcastLobby() {
        // Host first, then guests in connection order. The same list is sent to every guest.
        lobby = listOf(myName) + guests.values
        link.send(guests.keys, Lobby(host = myName, players = lobby))
    }

    /**
     * Adds the first free numeric suffix. Example: "Ana" and "Ana 2" taken → "Ana 3".
     */
    private fun uniqueName(name: String): String {
        val taken = guests.values + myName
        if (name !in taken) return name
        var i = 2
        while ("$name $i" in taken) i++
        return "$name $i"
    }

    override fun onCleared() = link.stopAll()

    /**
     * Used only by guests. It is null before connecting and after leave().
     */
    private var hostEndpoint: String? = null

    /**
     * correctIndex points into the shuffled answers, not the bank's order.
     */
    private data class HostRound(val q: String, val answers: List<String>, val correctIndex: Int)
    private data class Stats(val score: Int = 0, val correct: Int = 0, val answered: Int = 0, val streak: Int = 0, val bestStreak: Int = 0)
}
