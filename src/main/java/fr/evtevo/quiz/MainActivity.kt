/*
 * Sets up the game and network view models and the sounds, then hands both view models to one
 * composable that picks what to draw from the game view model's current screen. App reads
 * vm.screen and cross-fades between screen composables. It passes view model state down as
 * arguments and sends user actions back as method references. The network flow goes entirely to
 * NetApp. Back presses go to vm.back except on Home and Network. Every share button goes through
 * one lambda that builds a ShareCard and a text for the current mode, and a quit confirmation is
 * drawn above everything while vm.confirmQuit is set.
 */
package fr.evtevo.quiz

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import fr.evtevo.quiz.data.Badge
import fr.evtevo.quiz.data.mixCategory
import fr.evtevo.quiz.game.GameViewModel
import fr.evtevo.quiz.game.Mode
import fr.evtevo.quiz.game.Screen
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.ui.ShareCard
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.shareResult
import fr.evtevo.quiz.ui.net.NetApp
import fr.evtevo.quiz.ui.screens.AboutScreen
import fr.evtevo.quiz.ui.screens.CategoryScreen
import fr.evtevo.quiz.ui.screens.ChallengeScreen
import fr.evtevo.quiz.ui.screens.DailyScreen
import fr.evtevo.quiz.ui.screens.HomeScreen
import fr.evtevo.quiz.ui.screens.IntroScreen
import fr.evtevo.quiz.ui.screens.MultiMenuScreen
import fr.evtevo.quiz.ui.screens.MultiSetupScreen
import fr.evtevo.quiz.ui.screens.PassPhoneScreen
import fr.evtevo.quiz.ui.screens.QuizScreen
import fr.evtevo.quiz.ui.screens.ReviewScreen
import fr.evtevo.quiz.ui.screens.StatsScreen
import fr.evtevo.quiz.ui.screens.MultiResultsScreen
import fr.evtevo.quiz.ui.screens.SoloResultsScreen
import fr.evtevo.quiz.ui.screens.SuddenResultsScreen
import fr.evtevo.quiz.ui.screens.dailyVerdict
import fr.evtevo.quiz.ui.screens.multiShare
import fr.evtevo.quiz.ui.screens.verdictSentence
import fr.evtevo.quiz.ui.theme.EvteVoTheme
import fr.evtevo.quiz.ui.theme.Heat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Le point d'entrée : les deux view models, les sons, puis l'appli dans son thème. */
class MainActivity : ComponentActivity() {
    /**
     * The viewModels() delegate scopes the instance to this activity, so game state outlives
     * configuration changes such as rotation instead of being rebuilt in onCreate.
     */
    private val vm: GameViewModel by viewModels()
    private val netVm: NetViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so sounds are initialised before any screen is composed.
        Sounds.init(this)
        setContent { EvteVoTheme { App(vm, netVm) } }
    }
}

/**
 * Holds no state of its own: each branch reads the view models during composition and passes their
 * methods as callbacks, so changing a flow means changing GameViewModel rather than this routing.
 */
@Composable
private fun App(vm: GameViewModel, netVm: NetViewModel) {
    // The context is read during composition because LocalContext cannot be read inside click
    // handlers; the share lambda closes over it for later use.
    val context = LocalContext.current
    // Partage du score : carte + texte partageable.
    val share: (ShareCard, String) -> Unit = { card, text ->
        shareResult(context, card, text)
    }
    // On Home and Network the handler is disabled, so the back press falls through to the next
    // handler, ending with the activity's default behaviour.
    BackHandler(enabled = vm.screen != Screen.Home && vm.screen != Screen.Network) { vm.back() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Heat.background)
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Keying on the screen's class means a change between two values of the same class, such
        // as Categories with another mode, gives no cross-fade; only a change of screen class
        // animates.
        AnimatedContent(
            targetState = vm.screen,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "screen",
            contentKey = { it::class },
        ) { screen ->
            when (screen) {
                Screen.Intro -> IntroScreen(onDone = vm::finishIntro)
                Screen.Home -> {
                    // Keyed on screen, so the daily status is computed once while Home stays
                    // composed; leaving Home and coming back composes it anew and recomputes it.
                    val dailyStatus = remember(screen) { vm.dailyStatus() }
                    HomeScreen(
                        dailyStatus = dailyStatus,
                        onDaily = vm::startDaily,
                        onSolo = vm::startSolo,
                        onSudden = vm::startSudden,
                        onMultiplayer = vm::openMultiMenu,
                        onStats = vm::openStats,
                        onHelp = vm::showIntro,
                        onAbout = vm::openAbout,
                        badgeCount = "${vm.progress.badges().size}/${Badge.entries.size}",
                    )
                }
                is Screen.Categories -> CategoryScreen(
                    categories = vm.categories,
                    subtitle = when (screen.mode) {
                        Mode.SOLO -> "10 questions, 15 secondes chacune."
                        Mode.SUDDEN -> "💀 Mort subite : jusqu'à la première erreur."
                        // In multiplayer the subtitle lists the players instead of the rules, for
                        // example "Ana · Léo" for two players.
                        Mode.MULTI -> vm.players.joinToString(" · ") { it.name }
                        // The daily challenge gets an empty subtitle rather than none.
                        Mode.DAILY -> ""
                    },
                    level = vm.level,
                    onLevelChange = vm::chooseLevel,
                    recordLabel = { cat ->
                        when (screen.mode) {
                            // A stored best of 0 counts as never played, so only a positive record
                            // is shown; multiplayer and daily get null.
                            Mode.SOLO -> vm.store.bestScore(cat.id, vm.level)
                                .let { if (it > 0) "🏆 Record : $it" else "Pas encore joué" }
                            Mode.SUDDEN -> vm.store.bestSudden(cat.id, vm.level)
                                .let { if (it > 0) "🏆 Record : $it d'affilée" else "Pas encore joué" }
                            else -> null
                        }
                    },
                    onPick = vm::chooseCategory,
                )
                // NetApp drives the whole network game from netVm; leaving it returns to the
                // multiplayer menu, not to Home.
                Screen.Network -> NetApp(netVm, onExit = vm::openMultiMenu)
                // Both network buttons first start hosting or browsing on netVm, and only then
                // switch the game view model to the Network screen that shows it.
                Screen.MultiMenu -> MultiMenuScreen(
                    name = netVm.myName,
                    onNameChange = netVm::setName,
                    onSinglePhone = vm::startMulti,
                    onCreate = { netVm.createGame(); vm.startNetwork() },
                    onJoin = { netVm.browse(); vm.startNetwork() },
                    onBack = vm::back,
                )
                Screen.MultiSetup -> MultiSetupScreen(
                    initialNames = vm.store.playerNames,
                    initialPerPlayer = vm.store.questionsPerPlayer,
                    onConfirm = vm::confirmPlayers,
                )
                Screen.Challenge -> ChallengeScreen(
                    category = vm.category,
                    level = vm.level,
                    detail = when (vm.mode) {
                        Mode.SOLO -> "10 questions, 15 secondes chacune."
                        Mode.SUDDEN -> "Mort subite : une erreur et c'est fini !"
                        // Each player's question count is capped by an even share of the category
                        // pool, with integer division: a pool of 25 with 3 players and a setting
                        // of 10 gives min(10, 25 / 3 = 8) = 8.
                        Mode.MULTI -> "${vm.players.size} joueurs, ${minOf(vm.store.questionsPerPlayer, vm.bank.pool(vm.category).size / vm.players.size)} questions chacun."
                        Mode.DAILY -> "Défi du jour"
                    },
                    onAccept = vm::accept,
                    onDecline = vm::back,
                )
                // If there is no current round, let yields null and nothing is drawn for this
                // screen; turn and number are one-based from vm.index.
                Screen.PassPhone -> vm.round?.let { q ->
                    PassPhoneScreen(
                        player = vm.players[q.player],
                        turn = vm.index + 1,
                        totalTurns = vm.rounds.size,
                        onReady = vm::beginQuestion,
                    )
                }
                // The sudden-death label shows the streak as the first player's correct count;
                // other modes pass null.
                Screen.Playing -> vm.round?.let { q ->
                    QuizScreen(
                        round = q,
                        number = vm.index + 1,
                        total = vm.rounds.size,
                        player = vm.players[q.player],
                        showPlayer = vm.mode == Mode.MULTI,
                        remainingMs = vm.remainingMs,
                        answer = vm.answer,
                        hidden = vm.hidden,
                        onChoose = vm::choose,
                        onJoker = vm::useJoker,
                        onSkip = vm::skipReveal,
                        progressLabel = if (vm.mode == Mode.SUDDEN)
                            "💀 Série ${vm.players[0].correct}" else null,
                    )
                }
                // The results screen depends on mode, and the daily challenge reuses the
                // multiplayer results screen.
                Screen.Results -> when (vm.mode) {
                    // The share handler names game.Heat in full because the imported Heat is the
                    // theme one; Heat.of picks the emoji and verdict from correct versus answered.
                    Mode.SOLO -> SoloResultsScreen(
                        player = vm.players[0],
                        category = vm.category,
                        level = vm.level,
                        best = vm.store.bestScore(vm.category.id, vm.level),
                        newRecord = vm.newRecord,
                        onChangeCategory = vm::changeCategory,
                        newBadges = vm.newBadges,
                        onReplay = vm::replay,
                        onHome = vm::home,
                        onReview = vm::openReview,
                        onShare = {
                            val p = vm.players[0]
                            val heat = fr.evtevo.quiz.game.Heat.of(p.correct, p.answered)
                            share(
                                ShareCard(
                                    emoji = heat.emoji,
                                    headline = verdictSentence(heat, vm.category),
                                    big = "${p.score} pts",
                                    details = "${p.correct}/${p.answered} · ${vm.category.name} · niveau ${vm.level.label}",
                                ),
                                "J'ai fait ${p.score} points en ${vm.category.phrase} sur T'es chaud en… ? T'es chaud de me battre ?",
                            )
                        },
                    )
                    // Exhausted is true when the last recorded answer was correct or skipped,
                    // meaning the run did not end on a mistake; an empty history gives false. In
                    // the share text "s" is added only when p > 1, so 0 and 1 stay singular.
                    Mode.SUDDEN -> SuddenResultsScreen(
                        player = vm.players[0],
                        category = vm.category,
                        level = vm.level,
                        best = vm.store.bestSudden(vm.category.id, vm.level),
                        newRecord = vm.newRecord,
                        exhausted = vm.history.lastOrNull()?.let { it.correct || it.skipped } ?: false,
                        onChangeCategory = vm::changeCategory,
                        newBadges = vm.newBadges,
                        onReplay = vm::replay,
                        onHome = vm::home,
                        onReview = vm::openReview,
                        onShare = {
                            val p = vm.players[0].correct
                            share(
                                ShareCard(
                                    emoji = "💀",
                                    headline = "Mort subite en ${vm.category.phrase}",
                                    big = "$p",
                                    details = "bonne${if (p > 1) "s" else ""} réponse${if (p > 1) "s" else ""} d'affilée · niveau ${vm.level.label}",
                                ),
                                "J'ai tenu $p question${if (p > 1) "s" else ""} d'affilée en mort subite (${vm.category.phrase}) sur T'es chaud en… ? Tu fais mieux ?",
                            )
                        },
                    )
                    // multiShare returns a card and a message as a pair, which is destructured
                    // straight into share.
                    Mode.MULTI, Mode.DAILY -> {
                        MultiResultsScreen(
                            players = vm.players,
                            category = vm.category,
                            level = vm.level,
                            onRematch = vm::replay,
                            onChangeCategory = vm::changeCategory,
                            onHome = vm::home,
                            onReview = vm::openReview,
                            onShare = { multiShare(vm.players, vm.category).let { (card, msg) -> share(card, msg) } },
                        )
                    }
                }
                // Only a daily run still held in history counts as just played. The same test
                // decides whether a review callback is passed or null. Sharing does nothing when
                // there is no result for today, and r.day is parsed as an ISO date and shown as
                // day/month.
                Screen.Daily -> DailyScreen(
                    today = vm.dailyToday,
                    streak = vm.dailyStreak,
                    justPlayed = vm.history.isNotEmpty() && vm.mode == Mode.DAILY,
                    newBadges = vm.newBadges,
                    onPlay = vm::accept,
                    onHome = vm::home,
                    onShare = {
                        vm.dailyToday?.let { r ->
                            val date = LocalDate.parse(r.day).format(DateTimeFormatter.ofPattern("dd/MM"))
                            // The result grid goes both on the card and on its own line in the
                            // shared text.
                            share(
                                ShareCard(
                                    emoji = "🎯",
                                    headline = dailyVerdict(r),
                                    big = "${r.correct}/${r.answered}",
                                    details = "Défi du jour du $date · ${r.score} pts",
                                    grid = r.grid,
                                ),
                                "Défi du jour T'es chaud en… ? du $date : ${r.correct}/${r.answered}\n${r.grid}\nEt toi, t'es chaud ?",
                            )
                        }
                    },
                    onReview = if (vm.history.isNotEmpty() && vm.mode == Mode.DAILY) vm::openReview else null,
                )
                // History entries whose category id matches no loaded category show the raw id
                // instead of a name.
                Screen.Review -> ReviewScreen(
                    history = vm.history,
                    categoryName = { id -> vm.categories.find { it.id == id }?.name ?: id },
                    onBack = vm::back,
                )
                // The mixed category is left out of the per-category stats list.
                Screen.Stats -> StatsScreen(
                    stats = vm.progress.stats(),
                    categories = vm.categories.filter { it.id != mixCategory.id },
                    badges = vm.progress.badges(),
                    onBack = vm::back,
                )
                // The count is the size of the whole question bank, not of one category.
                Screen.About -> AboutScreen(
                    questionCount = vm.bank.questions.size,
                    onIntro = vm::showIntro,
                    onBack = vm::back,
                )
            }
        }
    }

    // Drawn outside the Box so the confirmation overlays whatever screen is showing. Dismissing,
    // like "Continuer", keeps the game; only "Arrêter" goes home.
    if (vm.confirmQuit) {
        AlertDialog(
            onDismissRequest = vm::dismissQuit,
            confirmButton = { TextButton(onClick = vm::home) { Text("Arrêter") } },
            dismissButton = { TextButton(onClick = vm::dismissQuit) { Text("Continuer") } },
            title = { Text("Arrêter la partie ?") },
            text = { Text("Ta progression sera perdue.") },
        )
    }
}
