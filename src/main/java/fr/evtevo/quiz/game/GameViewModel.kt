/*
 * Runs the quiz: the interface calls the start, choose and joker methods, which move a single
 * Compose-observed screen value through categories, challenge, play and results, while observable
 * fields hold the current question's timer, answer and hidden answers. accept builds the rounds
 * and resets scores. Each turn then goes through beginQuestion, a countdown coroutine, choose or a
 * joker, a reveal delay, and next, which either advances index or calls finish. One job slot holds
 * either the countdown or the reveal delay, and each step cancels it before launching the next
 * one. finish writes scores, the daily result and badges through store and progress.
 */
package fr.evtevo.quiz.game

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.Category
import fr.evtevo.quiz.data.DailyResult
import fr.evtevo.quiz.data.GameKind
import fr.evtevo.quiz.data.GameResult
import fr.evtevo.quiz.data.Progress
import fr.evtevo.quiz.data.QuestionBank
import fr.evtevo.quiz.data.Store
import fr.evtevo.quiz.data.mixCategory
import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Nombre maximal de joueurs en multijoueur. */
const val MAX_PLAYERS = 6

/** Questions d'une partie solo. */
const val SOLO_QUESTIONS = 10

/** Temps par question et bonus de rapidité. */
const val QUESTION_TIME_MS = 15_000L

/**
 * Used by both choose and the skip joker before next() is called, unless skipReveal cuts it short.
 */
private const val REVEAL_MS = 1_800L   // pause avant la question suivante
/**
 * Added to the running deadline, so the countdown picks it up on its next tick.
 */
const val JOKER_TIME_MS = 10_000L
/**
 * Granted by choose from the third consecutive correct answer onward.
 */
private const val STREAK_BONUS = 50

/** Points gagnés : 100 pour une bonne réponse, jusqu'à 100 de plus selon la rapidité, plus le bonus de série. */
fun points(correct: Boolean, remainingMs: Long, streakBonus: Boolean): Int {
    // A wrong or timed-out answer earns nothing, even during a streak.
    if (!correct) return 0
    // Integer division truncates the result. For example, 7 500 ms left gives 100 + 750000/15000 =
    // 150, and 7 499 ms gives 149. The clamp stops time added by the joker from pushing the speed
    // bonus past 100.
    val speed = (100 + 100 * remainingMs.coerceIn(0L, QUESTION_TIME_MS) / QUESTION_TIME_MS).toInt()
    return speed + if (streakBonus) STREAK_BONUS else 0
}

/** Deux mauvaises réponses tirées au hasard pour le 50/50. */
fun fiftyFifty(answerCount: Int, correctIndex: Int): List<Int> =
    (0 until answerCount).filter { it != correctIndex }.shuffled().take(2)

/**
 * Cerveau du quiz : état de l’écran, tour par tour, chronos, jokers,
 * et persistance (scores, progression, défi du jour).
 */
class GameViewModel(app: Application) : AndroidViewModel(app) {

    // Dépôts en lecture seule : branchés une seule fois, jamais recréés.
    val bank: QuestionBank = QuestionBank.load(app)
    val store: Store = Store(app)
    // Receives the ids of every bank category, premium ones included.
    val progress: Progress = Progress(app, bank.categories.map { it.id }.toSet())

    // Premium categories are left out and the mix is appended last. accept also uses these ids to
    // limit the daily pool.
    val categories: List<Category> = bank.categories.filter { !it.premium } + mixCategory

    // Où en est l’écran, et le contexte en cours.
    var screen: Screen by mutableStateOf(if (progress.introSeen) Screen.Home else Screen.Intro)
        private set

    // Read by accept, next and finish to choose the selection, the end condition and what gets
    // saved.
    var mode: Mode by mutableStateOf(Mode.SOLO)
        private set
    var category: Category by mutableStateOf(mixCategory)
        private set
    // Starts from the persisted level; chooseLevel updates both copies.
    var level: Level by mutableStateOf(store.level)
        private set

    // Always replaced by a new list rather than mutated, so Compose sees the change. finish reads
    // index 0 as the player in solo, sudden and daily games.
    var players: List<Player> by mutableStateOf(emptyList())
        private set
    var rounds: List<Round> by mutableStateOf(emptyList())
        private set
    // Position in rounds. round uses getOrNull, so an index past the end yields null and choose
    // and useJoker then do nothing.
    var index by mutableIntStateOf(0)
        private set

    // État de la question en cours.
    var remainingMs by mutableStateOf(QUESTION_TIME_MS)
        private set
    // Non-null once the question is settled. It blocks further answers and jokers and lets
    // skipReveal proceed.
    var answer: Answer? by mutableStateOf(null)
        private set
    // Indices hidden by 50/50; beginQuestion clears them.
    var hidden: Set<Int> by mutableStateOf(emptySet())
        private set

    // Résultats de la partie.
    var newRecord by mutableStateOf(false)
        private set
    // Raised by back during a game and cleared by home or dismissQuit.
    var confirmQuit by mutableStateOf(false)
        private set
    // One entry per answered or skipped question, in order; it feeds the daily grid.
    var history: List<Played> by mutableStateOf(emptyList())
        private set

    // Badges nouvellement obtenus à la fin de la partie.
    var newBadges: List<Badge> by mutableStateOf(emptyList())
        private set

    // Défi du jour.
    var dailyToday: DailyResult? by mutableStateOf(null)
        private set
    // Set only by refreshDaily; finish gets its own streak value back from saveDaily.
    var dailyStreak by mutableIntStateOf(0)
        private set

    // One slot shared by the countdown and the reveal delay. Every launch cancels the previous job
    // first, so a late timer cannot answer the next question.
    private var job: Job? = null
    // Wall-clock end of the question. Remaining time is recomputed from it, so extending it
    // extends the countdown.
    private var deadline = 0L
    // Rapidité : début de la question & meilleure bonne réponse de la partie.
    private var questionStart = 0L
    // Null until the first correct answer. It is the minimum across the whole game, for every
    // player.
    private var fastestMs: Long? = null

    // Its string form is the store key, and the previous day is passed alongside it to compute
    // streaks.
    private fun today(): LocalDate = LocalDate.now()

    // --- Entrées depuis l’interface -------------------------------------------------

    fun startSolo() {
        mode = Mode.SOLO
        screen = Screen.Categories(Mode.SOLO)
    }

    /** Sudden Death : enchaîner jusqu’à la première faute. */
    fun startSudden() {
        mode = Mode.SUDDEN
        screen = Screen.Categories(Mode.SUDDEN)
    }

    // The daily draw ignores the chosen category, so the mix is set here for the records finish
    // writes.
    fun startDaily() {
        mode = Mode.DAILY
        category = mixCategory
        refreshDaily()
        newBadges = emptyList()
        screen = Screen.Daily
    }

    fun refreshDaily() {
        val now = today()
        dailyToday = store.dailyResult(now.toString())
        dailyStreak = store.dailyStreak(now.toString(), now.minusDays(1).toString())
    }

    /** Ligne d’état du bouton « Défi du jour » sur l’accueil. */
    fun dailyStatus(): String {
        // Lecture directe (pas via l’état observé) : à jour à chaque retour sur l’accueil.
        val now = today()
        val result = store.dailyResult(now.toString())
        val streak = store.dailyStreak(now.toString(), now.minusDays(1).toString())
        val tail = if (streak > 1) " · série $streak j" else ""
        // The streak suffix appears only from two days on, e.g. streak 3 gives " · série 3 j".
        return if (result == null) "À jouer aujourd'hui !$tail"
        else "✅ ${result.correct}/${result.answered} · ${result.grid}"
    }

    fun startMulti() {
        mode = Mode.MULTI
        screen = Screen.MultiSetup
    }

    fun openMultiMenu() {
        screen = Screen.MultiMenu
    }

    fun startNetwork() {
        screen = Screen.Network
    }

    fun confirmPlayers(names: List<String>, perPlayer: Int) {
        // A blank name falls back to its 1-based position, so "  " in the third slot becomes
        // "Joueur 3".
        val clean = names.mapIndexed { i, s -> s.trim().ifEmpty { "Joueur ${i + 1}" } }
        store.playerNames = clean
        store.questionsPerPlayer = perPlayer
        players = clean.map { Player(it) }
        screen = Screen.Categories(Mode.MULTI)
    }

    fun chooseLevel(l: Level) {
        level = l
        store.level = l
    }

    fun chooseCategory(c: Category) {
        category = c
        screen = Screen.Challenge
    }

    /** Prépare les manches et lance la partie. */
    fun accept() {
        // Rebuilding players from their names clears scores, streaks and used jokers, which is
        // what makes replay start fresh.
        players = if (mode == Mode.MULTI) players.map { Player(it.name) } else listOf(Player("Toi"))

        if (mode == Mode.DAILY) {
            // If today's challenge is already saved, the method returns without starting a game or
            // changing the screen.
            if (store.dailyResult(today().toString()) != null) return // déjà joué
            val allowed = categories.map { it.id }.toSet()
            val pool = bank.questions.filter { it.c in allowed }
            // The epoch day seeds the draw, so the same day and pool always give the same rounds.
            rounds = dailyRounds(pool, today().toEpochDay())
            index = 0
            newRecord = false
            history = emptyList()
            newBadges = emptyList()
            fastestMs = null
            nextTurn()
            return
        }

        val pool = bank.pool(category)
        val selection = when (mode) {
            Mode.SUDDEN -> {
                // Pool entier, trié par écart au niveau cible : la première faute termine.
                val target = level.difficulty
                // Shuffling before the stable sort randomises order within each distance. With
                // target 2, every d=2 question comes before d=1 and d=3. With no target
                // (progressive), easy questions come first.
                pool.shuffled().sortedBy { if (target == null) it.d else abs(it.d - target) }
            }
            else -> {
                val perPlayer = if (mode == Mode.SOLO) SOLO_QUESTIONS
                    else min(store.questionsPerPlayer, pool.size / players.size)
                store.pickForLevel(pool, level, players.size * perPlayer)
                    .sortedBy { it.d } // facile → difficile
            }
        }
        rounds = selection.mapIndexed { i, q ->
            val shuffled = q.a.shuffled()
            // The first stored answer is taken as the correct one and located after shuffling.
            // Questions are dealt round-robin: with 3 players, rounds 0, 1, 2, 3 go to players 0,
            // 1, 2, 0.
            Round(q, shuffled, shuffled.indexOf(q.a[0]), i % players.size)
        }
        index = 0
        newRecord = false
        history = emptyList()
        newBadges = emptyList()
        fastestMs = null
        nextTurn()
    }

    private fun nextTurn() {
        // In multiplayer the pass-phone screen waits for the interface to call beginQuestion.
        if (mode == Mode.MULTI) screen = Screen.PassPhone else beginQuestion()
    }

    /** Passer l’acquittement du téléphone ; la question apparaît. */
    fun beginQuestion() {
        answer = null
        hidden = emptySet()
        remainingMs = QUESTION_TIME_MS
        screen = Screen.Playing
        // This stops a leftover reveal delay or countdown before the new timer starts.
        job?.cancel()
        questionStart = System.currentTimeMillis()
        deadline = questionStart + QUESTION_TIME_MS
        job = viewModelScope.launch {
            while (true) {
                // Time is derived from the clock rather than by counting 50 ms steps, so delay
                // jitter does not accumulate.
                remainingMs = (deadline - System.currentTimeMillis()).coerceAtLeast(0L)
                if (remainingMs == 0L) break
                delay(50)
            }
            // On expiry, null never matches correctIndex, so the timeout scores as a wrong answer
            // and breaks the streak.
            choose(null) // le temps est écoulé
        }
    }

    fun choose(choice: Int?) {
        val current = round ?: return
        // The first of a tap or the timeout wins; later calls are ignored.
        if (answer != null) return
        job?.cancel()
        val correct = choice == current.correctIndex
        val scorer = players[current.player]
        val streak = if (correct) scorer.streak + 1 else 0
        // Consecutive correct answers 1, 2 and 3 give streaks 1, 2 and 3, so the bonus starts on
        // the third.
        val bonus = correct && streak >= 3

        // Uses the remaining time last written by the countdown loop.
        val earned = points(correct, remainingMs, bonus)
        players = players.toMutableList().also { list ->
            list[current.player] = scorer.copy(
                score = scorer.score + earned,
                correct = scorer.correct + if (correct) 1 else 0,
                answered = scorer.answered + 1,
                streak = streak,
                bestStreak = max(scorer.bestStreak, streak),
            )
        }
        answer = Answer(choice, correct, earned, bonus)
        history = history + Played(current, choice, false)
        if (correct) {
            val elapsed = System.currentTimeMillis() - questionStart
            fastestMs = min(fastestMs ?: elapsed, elapsed)
        }
        // After the reveal pause the game advances automatically, unless skipReveal does it first.
        job = viewModelScope.launch {
            delay(REVEAL_MS)
            next()
        }
    }

    fun useJoker(joker: Joker) {
        val current = round ?: return
        val actor = players[current.player]
        // Each joker works once per player per game, and not after the answer is shown.
        if (answer != null || joker in actor.jokersUsed) return
        players = players.toMutableList().also { it[current.player] = actor.copy(jokersUsed = actor.jokersUsed + joker) }
        when (joker) {
            // Hides two random wrong answers; with only two answers, just the single wrong one is
            // hidden.
            Joker.FIFTY -> hidden = fiftyFifty(current.answers.size, current.correctIndex).toSet()
            Joker.TIME -> deadline += JOKER_TIME_MS
            Joker.SKIP -> {
                // Question passée : ne compte pas comme une faute en Sudden Death.
                job?.cancel()
                // The player's counters and streak are left untouched, and next does not treat a
                // skip as a sudden-death fault.
                answer = Answer(null, false, 0, false, skipped = true)
                history = history + Played(current, null, true)
                job = viewModelScope.launch {
                    delay(REVEAL_MS)
                    next()
                }
            }
        }
    }

    /** Toucher la réponse pendant l’affichage du résultat pour passer au suivant. */
    fun skipReveal() {
        // Acts only while a result is being revealed.
        answer ?: return
        job?.cancel()
        next()
    }

    private fun next() {
        // Sudden Death : la première vraie faute met fin à la série.
        val faulted = mode == Mode.SUDDEN && answer?.run { !correct && !skipped } == true
        // The game ends after the last round, or on the first fault in sudden death.
        if (faulted || index + 1 >= rounds.size) finish() else {
            index += 1
            nextTurn()
        }
    }

    private fun finish() {
        // Multiplayer writes no records, so only the single player's stats are read here.
        val best = players[0]
        newRecord = when (mode) {
            // The store reports whether the score beat the saved best; sudden death ranks by
            // correct answers instead of points.
            Mode.SOLO -> store.submitScore(category.id, level, best.score)
            Mode.SUDDEN -> store.submitSudden(category.id, level, best.correct)
            Mode.MULTI, Mode.DAILY -> false
        }
        var streak = 0
        if (mode == Mode.DAILY) {
            val today = today()
            // Saving returns the updated daily streak, which is computed against yesterday's key.
            streak = store.saveDaily(
                DailyResult(today.toString(), best.score, best.correct, best.answered, dailyGrid(history)),
                today.minusDays(1).toString()
            )
        }
        if (mode != Mode.MULTI) {
            val kind = when (mode) {
                Mode.SUDDEN -> GameKind.SUDDEN
                Mode.DAILY -> GameKind.DAILY
                else -> GameKind.CLASSIC
            }
            // The daily challenge is recorded under the progressive level whatever level is
            // selected.
            val levelCode = if (mode == Mode.DAILY) Level.PROGRESSIVE.name else level.name
            newBadges = progress.record(
                GameResult(kind, category.id, levelCode, best.correct, best.answered, best.bestStreak, fastestMs, best.jokersUsed.size, dailyStreak = streak)
            )
        }
        // Refreshing first means the daily screen shows the result just saved.
        if (mode == Mode.DAILY) {
            refreshDaily()
            screen = Screen.Daily
        } else {
            screen = Screen.Results
        }
    }

    // --- Navigation -----------------------------------------------------------------

    fun finishIntro() {
        // Persisted, so the next launch opens on Home.
        progress.introSeen = true
        screen = Screen.Home
    }

    fun showIntro() { screen = Screen.Intro }
    fun openStats() { screen = Screen.Stats }
    fun openAbout() { screen = Screen.About }
    fun openReview() { screen = Screen.Review }
    // Reuses the current mode, category, level and player names.
    fun replay() = accept()
    fun changeCategory() { screen = Screen.Categories(mode) }

    fun home() {
        // Cancelling here stops a running countdown from calling choose after leaving the game.
        job?.cancel()
        confirmQuit = false
        screen = Screen.Home
    }

    /** Le bouton Retour suit la hiérarchie, puis quitte au menu principal. */
    fun back() {
        when (val current = screen) {
            // Back does nothing on these screens.
            Screen.Home, Screen.Network -> Unit
            Screen.Intro -> finishIntro()
            Screen.Stats, Screen.About, Screen.MultiMenu -> screen = Screen.Home
            Screen.MultiSetup -> screen = Screen.MultiMenu
            // Review returns to whichever screen opened it in that mode.
            Screen.Review -> screen = if (mode == Mode.DAILY) Screen.Daily else Screen.Results
            Screen.Daily -> home()
            is Screen.Categories -> screen = if (current.mode == Mode.MULTI) Screen.MultiSetup else Screen.Home
            Screen.Challenge -> screen = Screen.Categories(mode)
            // Confirmer avant d’abandonner une partie en cours.
            Screen.PassPhone, Screen.Playing -> confirmQuit = true
            Screen.Results -> home()
        }
    }

    fun dismissQuit() { confirmQuit = false }

    // --- État dérivé consommé par l’interface ---------------------------------------

    val round: Round? get() = rounds.getOrNull(index)

    /** Vrai pendant une partie : passage du téléphone ou question affichée. */
    val inGame: Boolean get() = screen == Screen.PassPhone || screen == Screen.Playing
}
