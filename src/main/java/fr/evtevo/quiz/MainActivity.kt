package fr.evtevo.quiz

import androidx.activity.compose.BackHandler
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
import fr.evtevo.quiz.ui.theme.Heat
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@Composable
private fun App(vm: GameViewModel, netVm: NetViewModel) {
    val context = LocalContext.current
    // Partage du score : carte + texte partageable.
    val shareFr: (ShareCard, String) -> Unit = { card, text ->
        shareResult(context, card, text)
    }
    // System back goes to vm.back() on every screen except Home and Network. On those two the
    // press is not routed to the view model, so other back handling (or the default, leaving the
    // activity) applies.
    BackHandler(enabled = vm.screen != Screen.Home && vm.screen != Screen.Network) { vm.back() }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Heat.background)
            .safeDrawingPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The transition key is the screen's class, not its value: two Categories screens that
        // differ only in mode share a key and do not fade between each other.
        AnimatedContent(
            targetState = vm.screen,
            transitionSpec = { fadeIn() togetherWith fadeOut() },
            label = "screen",
            contentKey = { it::class },
        ) { screen ->
            when (screen) {
                Screen.Intro -> IntroScreen(onPlay = vm::finishIntro)
                Screen.Home -> {
                    // Keyed on the Home screen value so vm.dailyStatus() is not called again on
                    // every recomposition of Home.
                    val dailyStatus = remember(screen) { vm.dailyStatus() }
                    HomeScreen(
                        dailyStatus = dailyStatus,
                        onDaily = vm::startDaily,
                        onSolo = vm::startSolo,
                        onSudden = vm::startSudden,
                        onMulti = vm::gotoMultiSetup,
                        onNetwork = vm::gotoMultiMenu,
                        onStats = vm::gotoStats,
                        onAbout = vm::gotoAbout,
                        badgeLabel = "${vm.progress.badges().size}/${Badge.entries.size}",
                    )
                }
                is Screen.Categories -> CategoryScreen(
                    categories = vm.categories,
                    subtitle = when (screen.mode) {
                        Mode.SOLO -> "10 questions, 15 secondes chacune."
                        Mode.SUDDEN -> "💀 Mort subite : jusqu'à la première erreur."
                        Mode.MULTI -> "${vm.players.joinToString(" · ") { it.name }}"
                        Mode.DAILY -> ""
                    },
                    level = vm.level,
                    onLevelChange = vm::setLevel,
                    recordLabel = { cat ->
                        when (screen.mode) {
                            // A best score of 0 is shown as never played, so a recorded zero
                            // cannot be told apart from no game.
                            Mode.SOLO -> vm.store.bestScore(cat.id, vm.level)
                                .let { if (it > 0) "🏆 Record : $it" else "Pas encore joué" }
                            Mode.SUDDEN -> vm.store.bestSudden(cat.id, vm.level)
                                .let { if (it > 0) "🏆 Record : $it d'affilée" else "Pas encore joué" }
                            else -> null
                        }
                    },
                    onPick = vm::selectCategory,
                )
                Screen.Network -> NetApp(netVm, onExitToMenu = vm::gotoMultiMenu)
                Screen.MultiMenu -> MultiMenuScreen(
                    myName = netVm.myName,
                    onNameChange = netVm::setName,
                    onLocal = vm::gotoMultiSetup,
                    onHost = { netVm.createGame(); vm.startNetwork() },
                    onJoin = { netVm.browse(); vm.startNetwork() },
                    onBack = vm::back,
                )
                Screen.MultiSetup -> MultiSetupScreen(
                    defaultNames = vm.store.playerNames,
                    defaultCount = vm.store.questionsPerPlayer,
                    onStart = vm::startMulti,
                )
                Screen.Challenge -> ChallengeScreen(
                    category = vm.category,
                    level = vm.level,
                    modeLabel = when (vm.mode) {
                        Mode.SOLO -> "10 questions, 15 secondes chacune."
                        Mode.SUDDEN -> "Mort subite : une erreur et c'est fini !"
                        Mode.MULTI -> "${vm.players.size} joueurs, ${vm.store.questionsPerPlayer} questions chacun."
                        Mode.DAILY -> "Défi du jour"
                    },
                    onStart = vm::beginRound,
                    onBack = vm::back,
                )
                // With no current round nothing is drawn. q.player is an index into vm.players and
                // must stay in range.
                Screen.PassPhone -> vm.round?.let { q ->
                    PassPhoneScreen(
                        player = vm.players[q.player],
                        questionIndex = vm.index + 1,
                        questionCount = vm.rounds.size,
                        onStart = vm::beginRound,
                    )
                }
                Screen.Playing -> vm.round?.let { q ->
                    QuizScreen(
                        question = q,
                        index = vm.index + 1,
                        count = vm.rounds.size,
                        player = vm.players[q.player],
                        isMulti = vm.mode == Mode.MULTI,
                        remainingMs = vm.remainingMs,
                        selected = vm.answer,
                        locked = vm.hidden,
                        onAnswer = vm::answer,
                        onQuit = vm::askQuit,
                        onSkip = vm::skip,
                        streakLabel = if (vm.mode == Mode.SUDDEN)
                            "💀 Série ${vm.players[0].correct}" else null,
                    )
                }
                Screen.Results -> when (vm.mode) {
                    Mode.SOLO -> SoloResultsScreen(
                        player = vm.players[0],
                        category = vm.category,
                        level = vm.level,
                        best = vm.store.bestScore(vm.category.id, vm.level),
                        isNewRecord = vm.newRecord,
                        onRetry = vm::retry,
                        newBadges = vm.newBadges,
                        onReplay = vm::replay,
                        onHome = vm::goHome,
                        onReview = vm::gotoReview,
                        onShare = {
                            val p = vm.players[0]
                            val heat = fr.evtevo.quiz.game.Heat.of(p.correct, p.answered)
                            shareFr(
                                ShareCard(
                                    emoji = heat.emoji,
                                    title = verdictSentence(heat, vm.category),
                                    big = "${p.score} pts",
                                    sub = "${p.correct}/${p.answered} · ${vm.category.name} · niveau ${vm.level.label}",
                                ),
                                "J'ai fait ${p.score} points en ${vm.category.phrase} sur T'es chaud en… ? T'es chaud de me battre ?",
                            )
                        },
                    )
                    Mode.SUDDEN -> SuddenResultsScreen(
                        player = vm.players[0],
                        category = vm.category,
                        level = vm.level,
                        best = vm.store.bestSudden(vm.category.id, vm.level),
                        isNewRecord = vm.newRecord,
                        lostBySpeed = vm.history.lastOrNull()?.let { it.correct || it.skipped } ?: false,
                        onRetry = vm::retry,
                        newBadges = vm.newBadges,
                        onReplay = vm::replay,
                        onHome = vm::goHome,
                        onReview = vm::gotoReview,
                        onShare = {
                            val p = vm.players[0].correct
                            shareFr(
                                ShareCard(
                                    emoji = "💀",
                                    title = "Mort subite en ${vm.category.phrase}",
                                    big = "$p",
                                    sub = "bonne${if (p > 1) "s" else ""} réponse${if (p > 1) "s" else ""} d'affilée · niveau ${vm.level.label}",
                                ),
                                "J'ai tenu $p question${if (p > 1) "s" else ""} d'affilée en mort subite (${vm.category.phrase}) sur T'es chaud en… ? Tu fais mieux ?",
                            )
                        },
                    )
                    // The daily challenge reuses the multiplayer results screen.
                    Mode.MULTI, Mode.DAILY -> {
                        MultiResultsScreen(
                            players = vm.players,
                            category = vm.category,
                            level = vm.level,
                            onReplay = vm::replay,
                            onRevenge = vm::revenge,
                            onNewGame = vm::newGame,
                            onReview = vm::gotoReview,
                            onShare = { multiShare(vm.players, vm.category).let { (card, msg) -> shareFr(card, msg) } },
                        )
                    }
                }
                Screen.Daily -> DailyScreen(
                    today = vm.dailyToday,
                    streak = vm.dailyStreak,
                    justPlayed = vm.history.isNotEmpty() && vm.mode == Mode.DAILY,
                    newBadges = vm.newBadges,
                    onBack = vm::goHome,
                    onShare = {
                        vm.dailyToday?.let { r ->
                            val date = LocalDate.parse(r.day).format(DateTimeFormatter.ofPattern("dd/MM"))
                            shareFr(
                                ShareCard(
                                    emoji = "🎯",
                                    title = dailyVerdict(r),
                                    big = "${r.correct}/${r.answered}",
                                    sub = "Défi du jour du $date · ${r.score} pts",
                                    grid = r.grid,
                                ),
                                "Défi du jour T'es chaud en… ? du $date : ${r.correct}/${r.answered}\n${r.grid}\nEt toi, t'es chaud ?",
                            )
                        }
                    },
                    onStreakShare = if (vm.history.isNotEmpty() && vm.mode == Mode.DAILY) vm::shareStreak else null,
                    onStats = vm::gotoStats,
                )
                Screen.Review -> ReviewScreen(
                    history = vm.history,
                    categoryName = { id -> vm.categories.find { it.id == id }?.name ?: id },
                    onBack = vm::back,
                )
                Screen.Stats -> StatsScreen(
                    stats = vm.progress.stats(),
                    categories = vm.categories.filter { it.id != mixCategory.id },
                    badges = vm.progress.badges(),
                    onBack = vm::back,
                )
                Screen.About -> AboutScreen(
                    questionCount = vm.bank.questions.size,
                    onBack = vm::back,
                    onReload = vm::reloadBank,
                )
            }
        }
    }

    // Drawn outside the Box so the confirmation overlays whatever screen is showing. Dismissing,
    // like "Continuer", keeps the game; only "Arrêter" calls quitGame.
    if (vm.confirmQuit) {
        AlertDialog(
            onDismissRequest = vm::dismissQuit,
            confirmButton = { TextButton(onClick = vm::quitGame) { Text("Arrêter") } },
            dismissButton = { TextButton(onClick = vm::dismissQuit) { Text("Continuer") } },
            title = { Text("Arrêter la partie ?") },
            text = { Text("Ta progression sera perdue.") },
        )
    }
}
