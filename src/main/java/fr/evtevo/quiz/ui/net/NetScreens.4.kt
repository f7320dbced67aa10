package fr.evtevo.quiz.ui.net

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.evtevo.quiz.ui.theme.Heat

// Lists the players, showing each name on a card with a crown marker for the host.
@Composable
private fun PlayerList(players: List<String>, host: String) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Rows follow the list's order; an empty list renders an empty column.
        players.forEach { p ->
            Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(Heat.card)
                .padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // The host is matched by string equality, so every entry equal to host gets the
                // host marker, and none does if host is absent.
                Text(if (p == host) "\ud83d\udc51" else "\ud83d\ude42", fontSize = 20.sp)
                // Fixed gap keeps names aligned after the marker.
                Spacer(Modifier.width(12.dp))
                Text(p, color = Heat.cream, style = MaterialTheme.typography.titleMedium)
            }
        }
    }
}
