/*
 * The song menu sheet and the queue sheet. SongMenuSheet shows SongMenuSheetContent for the menu's
 * target with the player, config, DSP and ambience state, and the lyric card its share row asks
 * for. QueueSheet shows the queue (DetailHostContent kind 7) as QueueRows: a tap plays the row, the
 * remove button takes it out of the queue.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

/**
 * Reads the player, config, DSP and ambience flows and bundles them with the callbacks into one
 * SongMenuSheetContent. The lyric card dialog sits outside the sheet, so it is driven only by
 * showShareCard, which the content receives as mutable state.
 */
@Composable
fun SongMenuSheet(target: MenuTarget, onDismiss: () -> Unit) {
    val actions = LocalActions.current
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Skipping the partial state makes the sheet open straight to full height rather than stopping
    // halfway.
    val sheet = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val song = target.song
    // These collectors pass State objects, not values, to the content. The content therefore reads
    // the latest value on each recomposition, and collection pauses while the lifecycle is below
    // started.
    val playerUi = Graph.player.ui.collectAsStateWithLifecycle()
    val config = Graph.prefs.config.collectAsStateWithLifecycle()
    val dsp = Graph.dsp.state.collectAsStateWithLifecycle()
    val ambient = Graph.ambient.state.collectAsStateWithLifecycle()
    // Remembered without keys, so this value and showShareCard keep their values across
    // recompositions while the sheet stays in composition.
    val menuSub = remember { mutableIntStateOf(0) }
    val showShareCard = remember { mutableStateOf(false) }
    // The liked and speed-dial flags are membership tests of the song id in the composition
    // locals. The downloads lookup by id may yield null when the song has no entry.
    val content = SongMenuSheetContent(
        song, qualityName(config.value.quality), scope, sheet, onDismiss, SongActions(actions, playerUi, scope, sheet, onDismiss),
        song.id in LocalLiked.current, song.id in LocalSpeedDial.current, LocalDownloads.current[song.id], target, ctx, menuSub,
        MaterialTheme.colorScheme, playerUi, config, dsp, ambient, showShareCard,
    )
    // Content is called with the content object as receiver inside the sheet's column scope.
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheet) { content.run { Content() } }
    // The dialog gets two empty lists. Its close callback resets the flag, which removes it from
    // composition.
    if (showShareCard.value) ShareLyricCardDialog(song, emptyList(), emptyList()) { showShareCard.value = false }
}

@Composable
fun QueueSheet(ui: PlayerUi, onDismiss: () -> Unit) {
    // The sheet state is left at its default, so unlike the song menu this sheet can rest
    // partially expanded. The returned lambda is invoked with the sheet's ColumnScope.
    ModalBottomSheet(onDismissRequest = onDismiss) { DetailHostContent(7, ui, MaterialTheme.colorScheme)(this) }
}

/** One queue entry; the playing one is tinted. */
@Composable
fun QueueRow(index: Int, track: Song, playing: Boolean, scheme: ColorScheme, onSelect: () -> Unit) {
    // Clickable comes before padding, so the padded area is tappable too. The playing tint is
    // primary at 12% alpha.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onSelect).background(if (playing) scheme.primary.copy(alpha = 0.12f) else Color.Transparent)
            .padding(start = 20.dp, end = 8.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Cover(track.thumb, Modifier.size(44.dp), 8.dp)
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column the leftover width, so long titles are ellipsized
        // instead of pushing the close button out.
        Column(Modifier.weight(1f)) {
            Text(track.title, color = if (playing) scheme.primary else scheme.onSurface, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(track.artist, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The handler comes from QueueSheetItemAction, built with this row's index.
        IconButton(onClick = QueueSheetItemAction(index, 1)) { Icon(Icons.Rounded.Close, "Remove from queue", tint = scheme.onSurfaceVariant) }
    }
}
