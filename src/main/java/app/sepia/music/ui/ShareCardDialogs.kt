/*
 * The share-card dialogs: a lyric card (the song with up to four chosen lines) and the Sepia Replay
 * card (plays, listening time, top artist and top songs). Both show a preview with the card style
 * and square/story pickers, and their Share button renders the PNG and opens the share sheet.
 * CardStyle names the looks a card can take. ShareReplayAction is the listening history's button
 * that opens the replay card with the history's figures.
 */
package app.sepia.music.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.Song

/** A card's look: the app's theme colours, or a fixed palette of top, bottom, text and accent. */
enum class CardStyle(val label: String, internal val palette: List<Long>?) {
    THEME("Theme colours", null),
    SUNSET("Sunset glow", listOf(0xFF3A1C32, 0xFFE0754F, 0xFFFFF4EC, 0xFFFFC46B)),
    MIDNIGHT("Midnight blue", listOf(0xFF0B1026, 0xFF263A7A, 0xFFE8ECFF, 0xFF8FB4FF)),
    PAPER("Paper white", listOf(0xFFF7F1E6, 0xFFE9DCC6, 0xFF2B2119, 0xFFB0552E)),
}

/** Top, bottom, text and accent colours of a card style. */
private fun cardColors(style: CardStyle, cs: ColorScheme): List<Color> =
    style.palette?.map { Color(it) } ?: listOf(cs.primaryContainer, cs.background, cs.onBackground, cs.primary)

@Composable
fun ShareLyricCardDialog(song: Song, lyrics: List<String>, selectedLines: List<String>, onDismiss: () -> Unit) {
    val act = LocalActions.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val cs = MaterialTheme.colorScheme
    val cardStyle = remember { mutableStateOf(CardStyle.THEME) }
    val storyRatio = remember { mutableStateOf(false) }
    val rendering = remember { mutableStateOf(false) }
    val selected = remember { mutableStateListOf(*selectedLines.take(4).toTypedArray()) }
    val (bg1, bg2, fg, accent) = cardColors(cardStyle.value, cs)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Share Lyric Card") },
        text = { ShareLyricCardContent(bg1, bg2, accent, lyrics, cs, selected, song, fg, cardStyle, storyRatio)() },
        confirmButton = { ShareLyricCardDialogButton(scope, ctx, song, bg1, bg2, fg, accent, onDismiss, act, rendering, selected, storyRatio)() },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

@Composable
fun ShareReplayCardDialog(totalPlays: Int, totalDurationSec: Long, topArtist: String, topSongs: List<Song>, onDismiss: () -> Unit) {
    val act = LocalActions.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val cs = MaterialTheme.colorScheme
    val cardStyle = remember { mutableStateOf(CardStyle.THEME) }
    val storyRatio = remember { mutableStateOf(false) }
    val rendering = remember { mutableStateOf(false) }
    val (bg1, bg2, fg, accent) = cardColors(cardStyle.value, cs)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Sepia Replay") },
        text = { ShareReplayCardContent(bg1, bg2, accent, fg, cardStyle, storyRatio, topSongs, totalPlays, totalDurationSec, topArtist, cs) },
        confirmButton = { shareReplayCardAction2(scope, ctx, totalPlays, totalDurationSec, topArtist, topSongs, bg1, bg2, fg, accent, onDismiss, act, rendering, storyRatio) },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Opens the replay card: the plays in the listening history, their length, the artist heard most
 * and the three most played songs.
 */
@Composable
fun ShareReplayAction() {
    val history by Graph.repo.history.collectAsStateWithLifecycle(emptyList())
    val mostPlayed by Graph.repo.mostPlayed.collectAsStateWithLifecycle(emptyList())
    val show = remember { mutableStateOf(false) }
    IconButton(onClick = { show.value = true }) { Icon(Icons.Rounded.Share, "Share Sepia Replay") }
    if (show.value) {
        val topArtist = history.groupingBy { it.song.artist }.eachCount().maxByOrNull { it.value }?.key.orEmpty()
        ShareReplayCardDialogContent(history.size, history.sumOf { it.song.durationSec }, topArtist, mostPlayed.take(3)) { show.value = false }()
    }
}
