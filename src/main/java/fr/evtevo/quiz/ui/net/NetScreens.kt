/*
 * Draws the network quiz screens and routes every user action to the shared NetViewModel, which
 * owns all state read here. NetApp picks a screen from vm.phase: the browse list while searching
 * or connecting, a host or guest lobby, the live question, then the results. It also overlays the
 * message and quit dialogs. JoinScreen is a separate entry point that gets its state as parameters
 * instead of a view model, and it reuses the ManualJoin field shown by BrowseScreen. The view
 * model's answers drive every branch, so screens change without any local navigation state.
 */
package fr.evtevo.quiz.ui.net

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.game.Joker
import fr.evtevo.quiz.game.Player
import fr.evtevo.quiz.net.FoundHost
import fr.evtevo.quiz.net.NetViewModel
import fr.evtevo.quiz.net.Phase
import fr.evtevo.quiz.net.Role
import fr.evtevo.quiz.net.SKIP_CHOICE
import fr.evtevo.quiz.ui.FireButton
import fr.evtevo.quiz.ui.GhostButton
import fr.evtevo.quiz.ui.Pill
import fr.evtevo.quiz.ui.screens.Feedback
import fr.evtevo.quiz.ui.screens.LevelPicker
import fr.evtevo.quiz.ui.screens.MultiResultsScreen
import fr.evtevo.quiz.ui.screens.QuestionScreen
import fr.evtevo.quiz.ui.screens.multiShare
import fr.evtevo.quiz.ui.shareResult
import fr.evtevo.quiz.ui.theme.Heat

// Entry composable of the network quiz: handles back presses, switches screens by game phase,
// and shows the message and quit confirmation dialogs.
@Composable
fun NetApp(vm: NetViewModel, onExit: () -> Unit) {
    // When vm.back() returns false, onExit is called and the network screens are left; a true
    // result keeps the user where they are.
    BackHandler { if (!vm.back()) onExit() }

    // Each change of vm.phase crossfades the old and new screens. The lambda switches on p, not on
    // vm.phase, so the outgoing screen keeps rendering its own phase while it fades out.
    AnimatedContent(
        targetState = vm.phase,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "net",
    ) { p ->
        when (p) {
            // The effect restarts each time vm.message changes, including when it becomes null
            // after the dialog is dismissed.
            Phase.MENU -> {
                // Back in the menu phase: leave the network screens once the message changes.
                LaunchedEffect(vm.message) {
                    // Disconnection or interruption messages exit at once; any other message stays in
                    // this phase, which draws nothing besides the message dialog, until it is dismissed.
                    if (vm.message?.contains("Déconnecté") == true || vm.message?.contains("interrompue") == true) {
                        onExit()
                    }
                    // This runs after the keyword check on every restart of the effect, so it also
                    // runs when the message has just changed to null.
                    ExitWhenNoMessage(vm, onExit)()
                }
            }
            // Both phases share one screen. BrowseScreen reads vm.phase itself to switch its
            // status line and to lock the join controls while connecting.
            Phase.BROWSING, Phase.CONNECTING -> BrowseScreen(vm)
            // The lobby variant is chosen by role, so only the host gets the category, level and
            // count pickers and the start button.
            Phase.LOBBY -> if (vm.role == Role.HOST) HostLobby(vm) else GuestLobby(vm)
            Phase.QUESTION -> NetQuestionScreen(vm)
            Phase.RESULTS -> NetResults(vm, onExit)
        }
    }

    // The dialog is drawn after AnimatedContent, so it sits above whichever phase is showing.
    // Tapping outside and pressing OK both call dismissMessage.
    vm.message?.let { message ->
        AlertDialog(
            onDismissRequest = vm::dismissMessage,
            confirmButton = {
                TextButton(onClick = vm::dismissMessage) {
                    Text("OK")
                }
            },
            text = { Text(message) },
        )
    }

    // The confirm and dismiss actions both end the dialog through the view model, so this flag is
    // the only thing that shows or hides it.
    if (vm.confirmQuit) {
        // Confirming leaves the game, which also clears the quit flag.
        AlertDialog(
            onDismissRequest = vm::dismissQuit,
            confirmButton = { TextButton(onClick = vm::leave) { Text("Quitter") } },
            dismissButton = { TextButton(onClick = vm::dismissQuit) { Text("Rester") } },
            title = { Text("Quitter l'accueil ?") },
            text = {
                Text(
                    if (vm.role == Role.HOST)
                        "Si tu quittes, la partie s'arrête pour tout le monde."
                    else
                        "Quitter la partie ?",
                )
            },
        )
    }
}

// Join screen: a header, a searching or connecting status, the list of hosts
// found on the Wi-Fi, a manual join field and a cancel button.
@Composable
private fun BrowseScreen(vm: NetViewModel) {
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text("Rejoindre une partie", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Heat.orange, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
            // While connecting, the status names the host being joined; otherwise it shows the
            // search message.
            Text(
                if (vm.phase == Phase.CONNECTING) "Connexion à la partie de ${vm.hostName}…"
                else "Recherche des parties sur le Wi-Fi…",
                color = Heat.muted, style = MaterialTheme.typography.bodyMedium,
            )
        }
        Spacer(Modifier.height(24.dp))

        // The weight(1f) lets the host list take the remaining height and scroll, keeping the
        // manual join field and the cancel button at the bottom.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // With no hosts found yet, a hint replaces the empty list. It disappears as soon as
            // vm.found has one entry.
            if (vm.found.isEmpty()) {
                Text(
                    "Demande à l'hôte d'appuyer sur « Créer une partie ». Vous devez être connectés au même Wi-Fi.",
                    color = Heat.muted, style = MaterialTheme.typography.bodyLarge,
                )
            }
            // Each card is clickable only in BROWSING, so tapping another host while a connection
            // is under way does not call join again.
            vm.found.forEach { host ->
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(20.dp)).background(Heat.card)
                        .clickable(enabled = vm.phase == Phase.BROWSING) { vm.join(host) }
                        .padding(18.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("🔥", fontSize = 28.sp); Spacer(Modifier.width(14.dp))
                    Column(Modifier.weight(1f)) {
                        Text("Partie de ${host.name}", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
                        Text("Touche pour rejoindre", color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }

        // Manual entry follows the same rule as the cards and is disabled during CONNECTING.
        ManualJoin(enabled = vm.phase == Phase.BROWSING, onJoin = vm::joinAddress)
        Spacer(Modifier.height(12.dp))
        GhostButton("Annuler", onClick = vm::leave)
    }
}

/** Un hôte détecté sur le réseau, tel que l'écran « Rejoindre » l'affiche. */
data class Advert(val server: FoundHost)

/** Rejoindre une partie : détection auto + secours manuel. */
@Composable
fun JoinScreen(
    advert: Advert?,
    searching: Boolean,
    locked: Boolean,
    onJoinAvailable: () -> Unit,
    onJoinManual: (String) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /**
     * The three branches below are exclusive and checked in order. locked wins over a found
     * advert, and the manual fallback shows only when neither applies.
     */
    Scaffold(modifier, containerColor = Heat.ember) { p ->
        Column(
            Modifier.fillMaxSize().padding(p).padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("Rejoindre une partie", style = MaterialTheme.typography.titleMedium, color = Heat.cream)
            Spacer(Modifier.height(10.dp))
            if (locked) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .border(1.5.dp, Heat.muted.copy(alpha = 0.2f), RoundedCornerShape(16.dp))
                        .background(Heat.muted.copy(alpha = 0.14f))
                        .padding(vertical = 14.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "⚠ Connexion des participants\nen cours, vous ne pouvez pas rejoindre une partie !",
                        color = Heat.muted,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else if (advert != null) {
                // Tapping the card calls onJoinAvailable without arguments, so the caller must
                // already know which advert it refers to.
                ServerCard(advert, onClick = onJoinAvailable)
                Spacer(Modifier.height(10.dp))
                TextButton(
                    onClick = onBack,
                    Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(contentColor = Heat.orange),
                ) { Text("← Retour") }
            } else {
                // The spinner and the manual join field are offered only when no advert is known
                // and joining is not locked.
                Searching(searching = searching)
                Spacer(Modifier.height(10.dp))
                ManualJoin(enabled = !locked, onJoin = onJoinManual)
                TextButton(
                    onClick = onBack,
                    Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.textButtonColors(contentColor = Heat.orange),
                ) { Text("← Retour") }
            }
        }
    }
}

@Composable
private fun ServerCard(a: Advert, onClick: () -> Unit) {
    // The whole card is the tap target, and it shows only the advertised server name.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.5.dp, Heat.orange, RoundedCornerShape(16.dp))
            .background(Heat.coal)
            .clickable(onClick = onClick)
            .padding(14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(a.server.name, style = MaterialTheme.typography.titleMedium, color = Heat.cream, textAlign = TextAlign.Center)
    }
}

@Composable
private fun Searching(searching: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The spinner appears only while searching; otherwise a static waiting text is shown.
        if (searching) {
            CircularProgressIndicator(color = Heat.orange, strokeWidth = 2.dp, modifier = Modifier.size(16.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(if (searching) "Recherche de la partie..." else "En attente de connexion...", color = Heat.cream)
    }
}

/** Secours : saisie de l'adresse IP de l'hôte. */
@Composable
private fun ManualJoin(enabled: Boolean, onJoin: (String) -> Unit) {
    // Both values are remembered per call site, so the field stays open and keeps its text across
    // recompositions until this composable leaves the tree.
    var open by remember { mutableStateOf(false) }
    var address by remember { mutableStateOf("") }
    // While collapsed, only the link is shown, and tapping it does nothing when enabled is false.
    if (!open) {
        Text(
            "La partie n'apparaît pas ? Entrer l'adresse",
            color = Heat.orange,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .clickable(enabled = enabled) { open = true }
                .padding(vertical = 10.dp),
            textAlign = TextAlign.Center,
        )
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only digits, '.' and ':' are kept, at most 21 characters (ip:port)
            val onAddressChange: (String) -> Unit = remember {
                { input -> address = input.filter { it.isDigit() || it == '.' || it == ':' }.take(21) }
            }
            OutlinedTextField(
                value = address,
                onValueChange = onAddressChange,
                singleLine = true,
                placeholder = { Text("Adresse IP") },
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier.weight(1f),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = Heat.orange,
                    unfocusedBorderColor = Heat.muted.copy(alpha = 0.4f),
                ),
            )
            Spacer(Modifier.width(10.dp))
            // Go is tappable only when joining is enabled and the text is not blank. onJoin gets
            // the filtered string exactly as typed, with no further parsing here.
            Box(
                Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(Heat.fire)
                    .clickable(enabled = enabled && address.isNotBlank()) { onJoin(address) }
                    .padding(horizontal = 18.dp, vertical = 16.dp),
            ) {
                Text("Go", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}

/* ---------- host lobby ---------- */

// The host's lobby: waiting header, player list, category and question-count pickers,
// then the start and cancel buttons.
@Composable
private fun HostLobby(vm: NetViewModel) {
    // The outer column holds a scrolling settings area weighted to fill the space, so the start
    // and cancel buttons stay pinned below it.
    Column(
        Modifier
            .fillMaxSize()
            .padding(24.dp)
    ) {
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
        ) {
            Text("Ta partie", color = Heat.cream, style = MaterialTheme.typography.headlineMedium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(color = Heat.orange, strokeWidth = 2.dp, modifier = Modifier.size(14.dp))
                Spacer(Modifier.width(10.dp))
                // The counter shows vm.lobby.size against 8. The 8 is fixed text here and is not
                // checked on this screen.
                Text(
                    "Les autres choisissent « Rejoindre une partie ». ${vm.lobby.size}/8 joueurs.",
                    color = Heat.muted,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // The address pill appears only when the view model knows the host address, which
            // guests can type into the manual join field.
            vm.hostAddress?.let {
                Spacer(Modifier.height(8.dp))
                Pill("Adresse de la partie : $it")
            }

            Spacer(Modifier.height(16.dp))
            PlayerList(vm.lobby, vm.hostName)

            Spacer(Modifier.height(24.dp))
            Text("Catégorie", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // Categories are laid out three per row. For example, 7 categories give rows of 3, 3
            // and 1, and the last row gets 2 padding spacers.
            vm.categories.chunked(3).forEach { rowCats ->
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    rowCats.forEach { c ->
                        val sel = c.id == vm.category.id
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(16.dp))
                                .then(if (sel) Modifier.background(Heat.fire) else Modifier.background(Heat.card))
                                .clickable { vm.chooseCategory(c) }
                                .padding(vertical = 10.dp)
                        ) {
                            Text(c.emoji, fontSize = 22.sp)
                            Text(
                                c.name,
                                color = if (sel) Heat.cream else Heat.muted,
                                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 13.sp),
                                maxLines = 1
                            )
                        }
                    }
                    // Pad incomplete rows so every tile keeps the same width
                    repeat(3 - rowCats.size) { Spacer(Modifier.weight(1f)) }
                }
                Spacer(Modifier.height(8.dp))
            }

            Spacer(Modifier.height(16.dp))
            LevelPicker(vm.level, vm::chooseLevel)

            Spacer(Modifier.height(20.dp))
            Text("Nombre de questions", color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Only 5, 10 and 15 are offered. If vm.questionCount holds any other value, no box
                // is highlighted.
                listOf(5, 10, 15).forEach { n ->
                    val sel = vm.questionCount == n
                    Box(
                        contentAlignment = Alignment.Center,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(if (sel) Heat.orange else Heat.card)
                            .clickable { vm.chooseCount(n) }
                            .padding(vertical = 12.dp)
                    ) {
                        Text(n.toString(), color = Heat.cream, style = MaterialTheme.typography.titleLarge)
                    }
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // Starting needs at least two lobby entries. With one entry the button is disabled and
        // shows the waiting label.
        FireButton(
            text = if (vm.lobby.size < 2) "En attente de joueurs…" else "Lancer la partie 🔥",
            onClick = vm::startGame,
            enabled = vm.lobby.size >= 2
        )
        Spacer(Modifier.height(10.dp))
        GhostButton("Annuler") { vm.leave() }
    }
}


/* ---------- shared widgets ---------- */

@Composable
private fun PlayerList(players: List<String>, host: String) {
    // The host tag is matched by name, so every entry equal to host gets it. The count shows
    // players.size against a fixed 8.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(Heat.card)
            .padding(16.dp)
    ) {
        Text("Dans la salle (${players.size}/8)", color = Heat.muted, style = MaterialTheme.typography.bodySmall)
        Spacer(Modifier.height(8.dp))
        players.forEach { name ->
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
                Text("🔥", modifier = Modifier.padding(end = 10.dp))
                Text(name, color = Heat.cream)
                if (name == host) {
                    Spacer(Modifier.weight(1f))
                    Text("hôte", color = Heat.orange, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

// Guest waiting screen: connection status, player list and a quit button,
// shown until the host starts the game.
@Composable
private fun GuestLobby(vm: NetViewModel) {
    // The guest only sees status, its own name and the player list. Every setting stays with the
    // host, and the only action is leaving.
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top) {
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
        ) {
            Text("Partie de ${vm.hostName}", style = MaterialTheme.typography.headlineMedium,
                color = Heat.cream)
            Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp,
                    color = Heat.orange)
                Spacer(Modifier.width(10.dp))
                Text("Connecté ! L'hôte choisit la catégorie et lance la partie.",
                    color = Heat.muted, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(Modifier.height(8.dp))
            // vm.myName is the name this device plays under, and the reveal feedback uses it to
            // find this player's score line.
            Pill("Tu joues sous le nom « ${vm.myName} »")
            Spacer(Modifier.height(16.dp))
            PlayerList(vm.lobby, vm.hostName)
        }
        GhostButton("Quitter", onClick = { vm.leave() })
    }
}

@Composable
private fun NetQuestionScreen(vm: NetViewModel) {
    // Nothing is drawn until a question has arrived.
    val qm = vm.question ?: return
    // A reveal is used only if its index matches the current question, so a reveal left over from
    // the previous question never marks the new one.
    val revealNow = vm.reveal?.takeIf { it.index == qm.index }
    // me may be null, in which case the score shown falls back to 0.
    val me = vm.me
    // The SKIP_CHOICE branches come before the general ones, because a skipped question must never
    // fall through to "Raté".
    val feedback = when {
        // SKIP_CHOICE : question passée, pas de bonne réponse à afficher.
        revealNow != null && vm.myChoice == SKIP_CHOICE -> Feedback(
            "Question passée ⏭️ · ${if (vm.myRank == 1) "1er" else "${vm.myRank}e"} / ${revealNow.scores.size}",
            null,
        )
        revealNow != null -> {
            // A null choice never equals correctIndex, so timing out counts as not correct.
            val correct = vm.myChoice == revealNow.correctIndex
            // The score line is looked up by name, so gained and streakBonus come from the first
            // entry whose name equals vm.myName.
            val ps = revealNow.scores.firstOrNull { it.name == vm.myName }
            // The rank reads "1er / 4" for first of four players and "3e / 4" for third. The total
            // is the number of score lines in the reveal.
            val rank = "${if (vm.myRank == 1) "1er" else "${vm.myRank}e"} / ${revealNow.scores.size}"
            Feedback(
                when {
                    // The streak message needs both a correct answer and a matching score line
                    // with streakBonus set. Without a score line it falls through to the plain
                    // message with +0.
                    correct && (ps?.streakBonus == true) ->
                        "Ça chauffe ! +${ps.gained} 🔥 · $rank"
                    correct -> "Bien joué ! +${ps?.gained ?: 0} · $rank"
                    // A null choice at reveal time means no answer was sent, so it reads as too
                    // late rather than wrong.
                    vm.myChoice == null -> "Trop tard ! ⏱️ · $rank"
                    else -> "Raté ! · $rank"
                },
                correct,
            )
        }
        // These branches apply after answering but before the reveal, which is why they carry no
        // correctness value.
        vm.answered && vm.myChoice == SKIP_CHOICE ->
            Feedback("Question passée ⏭️ On attend les autres…", null)
        vm.answered -> Feedback("Réponse verrouillée 🔒 On attend les autres…", null)
        else -> null
    }
    // number is index + 1 because qm.index starts at 0. Answers lock once this player has answered
    // or the reveal has arrived. jokersLeft is every Joker minus those already used.
    QuestionScreen(
        question = qm.q,
        answers = qm.answers,
        number = qm.index + 1,
        total = qm.total,
        playerName = vm.myName,
        score = me?.score ?: 0,
        remainingMs = vm.remainingMs,
        chosen = vm.myChoice,
        correctIndex = revealNow?.correctIndex,
        locked = vm.answered || revealNow != null,
        feedback = feedback,
        onChoose = remember(vm) { vm::choose },
        hidden = vm.hidden,
        jokersLeft = Joker.entries.toSet() - vm.jokersUsed,
        onJoker = remember(vm) { vm::useJoker },
    )
}

@Composable
private fun NetResults(vm: NetViewModel, onExit: () -> Unit) {
    // The context is read here because the share lambda runs later, outside composition.
    val context = LocalContext.current
    // Each score line is converted positionally into the Player type that the results screen and
    // the share helper expect.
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
    // Nothing is drawn until scores have arrived.
    if (players.isEmpty()) return
    // Leaving first tells the view model, then exits the network screens. Both results variants
    // use this for their home button.
    val leave = remember(vm, onExit) { { vm.leave(); onExit() } }
    // Partage du podium.
    val share = remember(players, vm, context) {
        {
            // multiShare returns a card and a text, which are passed unchanged to shareResult.
            val (card, text) = multiShare(players, vm.category)
            shareResult(context, card, text)
        }
    }
    // Only the host gets the rematch and category-change actions. The guest gets null callbacks
    // and a waiting message naming the host.
    if (vm.role == Role.HOST) {
        MultiResultsScreen(
            players = players,
            category = vm.category,
            level = vm.level,
            highlight = vm.myName,
            newBadges = vm.newBadges,
            onRematch = remember(vm) { vm::rematch },
            onChangeCategory = remember(vm) { vm::backToLobby },
            onHome = leave,
            homeLabel = "Terminer",
            onShare = share,
        )
    } else {
        MultiResultsScreen(
            players = players,
            category = vm.category,
            level = vm.level,
            highlight = vm.myName,
            newBadges = vm.newBadges,
            onRematch = null,
            onChangeCategory = null,
            onHome = leave,
            homeLabel = "Quitter",
            waitingText = "${vm.hostName} peut lancer une revanche…",
            onShare = share,
        )
    }
}
