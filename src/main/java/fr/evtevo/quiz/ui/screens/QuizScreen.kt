/*
 * Renders one quiz question in Compose and reports the player's taps back through callbacks.
 * QuizScreen turns a Round, a Player and an optional Answer into feedback text and flat values for
 * QuestionScreen. A null answer means the question is still open. Any answer locks the screen, and
 * the correct index is revealed unless the question was skipped. QuestionScreen draws the header,
 * timer, question, feedback, jokers and answer buttons, and plays sounds and haptics from effects
 * keyed on the reveal and on the whole-second countdown. Apart from a remembered interaction
 * source, the screens keep no state of their own.
 */
package fr.evtevo.quiz.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fr.evtevo.quiz.game.Answer
import fr.evtevo.quiz.game.Joker
import fr.evtevo.quiz.game.Player
import fr.evtevo.quiz.game.QUESTION_TIME_MS
import fr.evtevo.quiz.game.Round
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.Sfx
import fr.evtevo.quiz.ui.Sounds
import fr.evtevo.quiz.ui.theme.Heat

/** Partie en cours : adaptateur minimal autour de [QuestionScreen]. */
@Composable
fun QuizScreen(
    round: Round,
    number: Int,
    total: Int,
    player: Player,
    showPlayer: Boolean,
    remainingMs: Long,
    answer: Answer?,
    hidden: Set<Int>,
    onChoose: (Int) -> Unit,
    onJoker: (Joker) -> Unit,
    onSkip: () -> Unit,
    progressLabel: String? = null,
) {
    // Feedback stays null while the question is unanswered, which keeps FeedbackLine hidden. A
    // skipped question gets a neutral Feedback whose good flag is null.
    val feedback = when {
        answer == null -> null
        answer.skipped -> Feedback("Question passée ⏭️", null)
        else -> {
            // The order of these cases matters. The streak bonus is checked before a plain correct
            // answer. A wrong answer with no chosen index means the timer ran out, so chosen =
            // null and correct = false gives the "Trop tard" text.
            val text = when {
                answer.correct && answer.streakBonus -> "Ça chauffe ! +${answer.gained} 🔥"
                answer.correct -> "Bien joué ! +${answer.gained}"
                answer.chosen == null -> "Trop tard ! ⏱️"
                else -> "Raté ! C'était « ${round.answers[round.correctIndex]} »"
            }
            // The good flag mirrors answer.correct, and FeedbackLine uses it to pick the good or
            // bad colour.
            Feedback(text, answer.correct)
        }
    }
    // correctIndex is withheld for skipped answers, so they get no Correct or Wrong highlight and
    // no reveal sound. Any answer, including a skip, sets locked. The available jokers are every
    // Joker entry minus those in player.jokersUsed.
    QuestionScreen(
        question = round.question.q,
        answers = round.answers,
        number = number,
        total = total,
        playerName = if (showPlayer) player.name else null,
        score = player.score,
        remainingMs = remainingMs,
        chosen = answer?.chosen,
        correctIndex = if (answer != null && !answer.skipped) round.correctIndex else null,
        locked = answer != null,
        feedback = feedback,
        onChoose = onChoose,
        hidden = hidden,
        jokersLeft = Joker.entries.toSet() - player.jokersUsed,
        onJoker = onJoker,
        onSkip = onSkip,
        progressLabel = progressLabel,
    )
}

/** Affichage d'une question : chrono, réponses, feedback, jokers. */
@Composable
fun QuestionScreen(
    question: String,
    answers: List<String>,
    number: Int,
    total: Int,
    playerName: String?,
    score: Int,
    remainingMs: Long,
    chosen: Int?,
    correctIndex: Int?,
    locked: Boolean,
    feedback: Feedback?,
    onChoose: (Int) -> Unit,
    hidden: Set<Int> = emptySet(),
    jokersLeft: Set<Joker> = emptySet(),
    onJoker: ((Joker) -> Unit)? = null,
    onSkip: (() -> Unit)? = null,
    progressLabel: String? = null,
) {
    // The haptics handle is read during composition because the effect below calls it outside
    // composition.
    val haptics = LocalHapticFeedback.current
    // Keying on correctIndex makes the reveal feedback run when the index changes, not on every
    // timer recomposition.
    LaunchedEffect(correctIndex) {
        if (correctIndex != null) {
            // A null chosen never equals a non-null correctIndex, so a timeout gets the same
            // long-press haptic as a wrong pick.
            val correct = chosen == correctIndex
            haptics.performHapticFeedback(
                if (correct) HapticFeedbackType.TextHandleMove else HapticFeedbackType.LongPress,
            )
            Sounds.play(
                when {
                    correct -> Sfx.CORRECT
                    // Between the two failure cases, chosen == null separates a timeout from a
                    // wrong pick.
                    chosen == null -> Sfx.TIMEOUT
                    else -> Sfx.WRONG
                },
            )
        }
    }
    // Ceiling division turns milliseconds into whole seconds, so 4001 ms gives 5, 4000 ms gives 4,
    // 1 ms gives 1 and 0 ms gives 0.
    val seconds = ((remainingMs + 999) / 1000).toInt()
    // The effect is keyed on seconds and locked, so one tick plays each time the count changes
    // within 5 to 1. Ticks stop once the screen is locked or the count reaches 0.
    LaunchedEffect(seconds, locked) {
        if (!locked && seconds in 1..5) Sounds.play(Sfx.TICK)
    }
    // The source is remembered so the same instance survives recompositions. With indication set
    // to null, the full-screen skip tap shows no ripple.
    val skipSource = remember { MutableInteractionSource() }
    // The whole column becomes a skip target only after the reveal and only when onSkip is given.
    // At that point no answer is Idle, so the answer buttons cannot also take the tap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = skipSource,
                indication = null,
                enabled = correctIndex != null && onSkip != null,
            ) { onSkip?.invoke() }
            .padding(24.dp),
    ) {
        // En-tête : progression, joueur, score
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A caller-supplied progressLabel replaces the "number / total" text.
            Pill(progressLabel ?: "$number / $total")
            // The two equal-weight spacers centre the player pill between the progress and score
            // pills. Without a player name, they simply push the score to the right.
            Spacer(Modifier.weight(1f))
            playerName?.let { Pill(it, color = Heat.orange, textColor = Color.White) }
            Spacer(Modifier.weight(1f))
            Pill("$score pts")
        }
        Spacer(Modifier.height(16.dp))
        TimerBar(remainingMs)
        Spacer(Modifier.height(8.dp))
        // Affiche le temps restant pendant la question, rien une fois répondu
        Text(
            text = if (locked) " " else "${(remainingMs + 999) / 1000} s",
            modifier = Modifier.fillMaxWidth(),
            color = Heat.muted,
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyMedium,
        )
        // weight(1f) gives the question all the leftover height, which pushes the feedback, jokers
        // and answers to the bottom.
        Box(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The question text uses 90% of the headlineMedium font size.
            Text(
                text = question,
                style = MaterialTheme.typography.headlineMedium.copy(
                    fontSize = MaterialTheme.typography.headlineMedium.fontSize * 0.9f,
                ),
                color = Heat.cream,
                textAlign = TextAlign.Center,
            )
        }
        // FeedbackLine keeps a minimum height, so the layout does not shift when feedback appears.
        FeedbackLine(feedback)
        Spacer(Modifier.height(12.dp))
        // The joker row appears only when onJoker is given. Its wrapper plays the joker sound
        // before forwarding the chosen joker.
        onJoker?.let {
            JokerRow(left = jokersLeft, enabled = !locked, onJoker = { j -> Sounds.play(Sfx.JOKER); it(j) })
            Spacer(Modifier.height(12.dp))
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            answers.forEachIndexed { index, answer ->
                val state = when {
                    // Once an answer is revealed, the correct index is checked first, so a right
                    // pick shows as Correct. For example, correctIndex = 2 and chosen = 0 makes 2
                    // Correct, 0 Wrong and the rest Dimmed.
                    correctIndex != null && index == correctIndex -> AnswerState.Correct
                    correctIndex != null && chosen != null && index == chosen -> AnswerState.Wrong
                    correctIndex != null -> AnswerState.Dimmed
                    // While locked but not revealed, the chosen answer shows Pending. A skip with
                    // no chosen answer falls through to Dimmed for every button.
                    locked && chosen != null && index == chosen -> AnswerState.Pending // en attente
                    // Answers removed by a joker are Dimmed, and AnswerButton only allows clicks
                    // in the Idle state, so they cannot be picked.
                    !locked -> if (index in hidden) AnswerState.Dimmed else AnswerState.Idle
                    else -> AnswerState.Dimmed
                }
                // Each button reports its position in answers, not its text.
                AnswerButton(text = answer, state = state, onClick = { onChoose(index) })
            }
        }
    }
}

/**
 * Draws one equal-width pill per Joker entry, in declaration order. A pill is tappable only while
 * its joker is still in left and the row is enabled. Used jokers get a check-mark prefix, and
 * every non-tappable pill uses the muted colour.
 */
@Composable
private fun JokerRow(
    left: Set<Joker>,
    enabled: Boolean,
    onJoker: (Joker) -> Unit,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        Joker.entries.forEach { joker ->
            val available = joker in left
            val tappable = available && enabled
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(50))
                    .border(
                        1.5.dp,
                        if (tappable) Heat.yellow else Heat.muted.copy(alpha = 0.25f),
                        RoundedCornerShape(50),
                    )
                    .clickable(enabled = tappable) { onJoker(joker) }
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center,
            ) {
                val label = if (available) joker.label else "✓ ${joker.label}"
                Text(
                    text = label,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = 1,
                    color = if (tappable) Heat.yellow else Heat.muted.copy(alpha = 0.4f),
                )
            }
        }
    }
}

/**
 * The fraction of QUESTION_TIME_MS remaining is clamped to 0..1, so overtime or negative values
 * still give a valid width.
 */
@Composable
private fun TimerBar(remainingMs: Long) {
    val fraction = (remainingMs.toFloat() / QUESTION_TIME_MS).coerceIn(0f, 1f)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .clip(RoundedCornerShape(50))
            .background(Heat.card),
        contentAlignment = Alignment.TopStart,
    ) {
        // The inner bar fills that fraction of the track. It keeps the yellow-to-orange gradient
        // above half the time, so at exactly 0.5 it already shows orange-to-red.
        Box(
            modifier = Modifier
                .fillMaxWidth(fraction)
                .height(12.dp)
                .clip(RoundedCornerShape(50))
                .background(
                    brush = if (fraction > 0.5f) {
                        Brush.horizontalGradient(listOf(Heat.yellow, Heat.orange))
                    } else {
                        Brush.horizontalGradient(listOf(Heat.orange, Heat.red))
                    },
                ),
        )
    }
}

@Composable
private fun FeedbackLine(feedback: Feedback?) {
    Box(
        modifier = Modifier.fillMaxWidth().heightIn(min = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Only the entrance is specified, as a fade plus a scale from 70%.
        AnimatedVisibility(
            visible = feedback != null,
            enter = fadeIn() + scaleIn(initialScale = 0.7f),
        ) {
            // The let guards against a null feedback, because the content can still compose while
            // the line animates out.
            feedback?.let {
                Text(
                    text = it.text,
                    style = MaterialTheme.typography.titleMedium,
                    color = when (it.good) {
                        true -> Heat.good
                        false -> Heat.bad
                        // A null good flag, as used for skipped questions, gives the neutral muted
                        // colour.
                        null -> Heat.muted
                    },
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Animates the background toward the colour for the current state, which softens the switch from
 * Pending to Correct or Wrong. Only an Idle button gets the faint border and accepts clicks.
 */
@Composable
private fun AnswerButton(text: String, state: AnswerState, onClick: () -> Unit) {
    val background by animateColorAsState(
        targetValue = when (state) {
            AnswerState.Correct -> Heat.good
            AnswerState.Wrong -> Heat.bad
            AnswerState.Pending -> Heat.orange
            else -> Heat.card
        },
        label = "answer",
    )
    val shape = RoundedCornerShape(18.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 58.dp)
            .clip(shape)
            .background(background)
            .border(
                1.dp,
                if (state == AnswerState.Idle) Heat.orange.copy(alpha = 0.35f) else Color.Transparent,
                shape,
            )
            .clickable(enabled = state == AnswerState.Idle, onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            color = if (state == AnswerState.Dimmed) Heat.muted.copy(alpha = 0.5f) else Heat.cream,
        )
    }
}
