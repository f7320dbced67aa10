package fr.evtevo.quiz.ui.net

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import fr.evtevo.quiz.game.Joker
import fr.evtevo.quiz.game.Player
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Role
import fr.evtevo.quiz.ui.screens.Feedback
import fr.evtevo.quiz.ui.screens.MultiResultsScreen
import fr.evtevo.quiz.ui.screens.QuestionScreen
import fr.evtevo.quiz.ui.screens.multiShare
import fr.evtevo.quiz.ui.shareResult

@Composable
private fun NetQuestionScreen(vm: NetViewModel) {
    // Nothing is drawn until a question has arrived.
    val qm = vm.question ?: return
    // A reveal counts only when its index matches the current question, so a reveal left over from
    // the previous question is ignored.
    val revealNow = vm.reveal?.takeIf { it.index == qm.index }
    val me = vm.me
    // The -2 branches come before the general ones, because a skipped question must never fall
    // through to "Raté".
    val feedback = when {
        // -2 : question passée, pas de bonne réponse à afficher.
        revealNow != null && vm.myChoice == -2 -> Feedback(
            "Question passée ⏭️ · ${if (vm.myRank == 1) "1er" else "${vm.myRank}e"} / ${revealNow.scores.size}",
            null,
        )
        revealNow != null -> {
            val correct = vm.myChoice == revealNow.correctIndex
            // The player's line is matched by name; if none matches, the points gained show as 0.
            val ps = revealNow.scores.firstOrNull { it.name == vm.myName }
            // For example, myRank 1 of 4 gives "1er / 4" and myRank 3 gives "3e / 4".
            val rank = "${if (vm.myRank == 1) "1er" else "${vm.myRank}e"} / ${revealNow.scores.size}"
            Feedback(
                when {
                    correct && (ps?.streakBonus == true) ->
                        "Ça chauffe ! +${ps.gained} 🔥 · $rank"
                    correct -> "Bien joué ! +${ps?.gained ?: 0} · $rank"
                    // A null choice at reveal time means no answer was given in time.
                    vm.myChoice == null -> "Trop tard ! ⏱️ · $rank"
                    else -> "Raté ! · $rank"
                },
                correct,
            )
        }
        vm.answered && vm.myChoice == -2 ->
            Feedback("Question passée ⏭️ On attend les autres…", null)
        vm.answered -> Feedback("Réponse verrouillée 🔒 On attend les autres…", null)
        else -> null
    }
    QuestionScreen(
        question = qm.q,
        answers = qm.answers,
        qIndex = qm.index + 1,
        qTotal = qm.total,
        playerName = vm.myName,
        score = me?.score ?: 0,
        remainingMs = vm.remainingMs,
        selectedIndex = vm.myChoice,
        correctIndex = revealNow?.correctIndex,
        showFeedback = vm.answered || revealNow != null,
        feedback = feedback,
        onAnswer = remember(vm) { vm::choose },
        hiddenAnswers = vm.hidden,
        availableJokers = Joker.entries.toSet() - vm.jokersUsed,
        onJoker = remember(vm) { vm::useJoker },
    )
}

@Composable
private fun NetResults(vm: NetViewModel, onExit: () -> Unit) {
    val context = LocalContext.current
    val players = vm.scores.map {
        Player(
            it.name,
            it.score,
            it.correct,
            it.answered,
            0,
            it.bestStreak,
        )
    }
    // With no scores there is no podium, so nothing is drawn.
    if (players.isEmpty()) return
    val leave = remember(vm, onExit) { { vm.leave(); onExit() } }
    // Partage du podium.
    val share = remember(players, vm, context) {
        {
            val (bmp, text) = multiShare(players, vm.category)
            shareResult(context, bmp, text)
        }
    }
    // Only the host gets rematch and back-to-lobby; guests get null and a waiting message instead.
    if (vm.role == Role.HOST) {
        MultiResultsScreen(
            players = players,
            category = vm.category,
            level = vm.level,
            meName = vm.myName,
            newBadges = vm.newBadges,
            onRematch = remember(vm) { vm::rematch },
            onBackToLobby = remember(vm) { vm::backToLobby },
            onExit = leave,
            exitLabel = "Terminer",
            onShare = share,
        )
    } else {
        MultiResultsScreen(
            players = players,
            category = vm.category,
            level = vm.level,
            meName = vm.myName,
            newBadges = vm.newBadges,
            onRematch = null,
            onBackToLobby = null,
            onExit = leave,
            exitLabel = "Quitter",
            waitingMessage = "${vm.hostName} peut lancer une revanche…",
            onShare = share,
        )
    }
}
