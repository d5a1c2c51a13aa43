/*
 * Draws the expanded player screen, which shows either full-screen lyrics or a column of top bar,
 * artwork, quick-action chips, download progress, title, seek bar, playback controls and a bottom
 * row. The caller owns all the State and MutableState holders passed in. The child composables
 * read from them and write back by flipping those booleans, by calling RootActions or by seeking
 * through Graph.player. The uiStyle string picks which variants appear: a swipe spacer or artwork,
 * five or three control buttons, and the size of the volume bar.
 * RootActions here means the SepiaRootActions passed in as actions.
 */
package app.sepia.music.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.DlEntry
import app.sepia.music.data.Song
import app.sepia.music.data.isLocal
import app.sepia.music.player.PlayerUi

@Suppress("UNCHECKED_CAST")
@Composable internal fun PlayerBody(
    showingLyrics: Boolean,
    song: Song?, uiState: androidx.compose.runtime.State<PlayerUi>, look: Look, uiStyle: String, config: AppConfig,
    showLyricsState: androidx.compose.runtime.MutableState<Boolean>, collapseState: androidx.compose.runtime.MutableState<Boolean>,
    actions: SepiaRootActions, onCollapse: () -> Unit, openAddToPlaylist: () -> Unit,
    bands: androidx.compose.runtime.State<FloatArray>, dlEntry: DlEntry?, liked: Boolean, onToggleLike: () -> Unit,
    styleMenuState: androidx.compose.runtime.MutableState<Boolean>,
    hasMicPermission: Boolean, requestMicPermission: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>,
    pinnedIds: Set<String>,
    eotState: androidx.compose.runtime.State<Boolean>, timerState: androidx.compose.runtime.State<Long>,
    showSleepDialog: androidx.compose.runtime.MutableState<Boolean>, showQueueState: androidx.compose.runtime.MutableState<Boolean>
) {
    // Lyrics take over only when a song exists, so showingLyrics with a null song falls through to
    // the normal layout. The close callback toggles the flag rather than setting it to false.
    if (showingLyrics && song != null) {
        FullScreenLyricsView(song = song, st = uiState.value, look = look, style = uiStyle, lyricsStyle = config.lyricsStyle, onClose = { showLyricsState.value = !showLyricsState.value })
    } else {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 24.dp).padding(bottom = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The sleep callback here, like the equalizer chip below, first sets collapseState to
            // false and only then calls the RootActions method.
            PlTopBar(style = uiStyle, look = look, lyrics = showLyricsState.value, styleMenu = styleMenuState.value, onStyleMenu = { styleMenuState.value = it }, onLyrics = { showLyricsState.value = !showLyricsState.value }, onSleep = { collapseState.value = false; actions.openSleep() }, onCollapse = onCollapse, onMore = openAddToPlaylist, config = config)
            // The "fullscreen" style swaps the artwork for a swipe spacer with the same weight of
            // 1f, so the chips, title and controls keep the same place at the bottom of the
            // screen.
            if (uiStyle == "fullscreen") {
                PlSwipeSpacer(modifier = Modifier.weight(1f).fillMaxWidth(), onSwipe = HomeMiscLambda(22) as (Int) -> Unit)
            } else {
                PlArtwork(song = song?.thumb, look = look, style = uiStyle, glassMode = config.glassMode, isPlaying = uiState.value.playing, animatedCoverArt = config.animatedCoverArt, bands = bands.value, modifier = Modifier.weight(1f).fillMaxWidth().padding(vertical = 8.dp), onSwipe = HomeMiscLambda(21) as (Int) -> Unit)
            }
            // The chip row scrolls sideways, so extra chips overflow instead of being clipped.
            // rememberScrollState keeps the offset across recompositions.
            Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // This chip appears only in the visualizer style while microphone permission is
                // missing. Tapping it launches the RECORD_AUDIO request, and the launcher's owner
                // handles the result.
                if (uiStyle == "visualizer" && !hasMicPermission) {
                    PlQuickChip("Sync Live Audio", true, look, PsIcons.graphicEq) { requestMicPermission.launch(android.Manifest.permission.RECORD_AUDIO) }
                }
                // Seek chips appear for ids with the "pod:" prefix or for tracks of at least 900
                // seconds. For example, an 899-second track without the prefix gets no seek chips.
                if (song != null && (song.id.startsWith("pod:") || song.durationSec >= 900)) {
                    PlQuickChip("-15s", on = false, look = look, onClick = { Graph.player.seekBy(-15_000L) })
                    PlQuickChip("+30s", on = false, look = look, onClick = { Graph.player.seekBy(30_000L) })
                }
                PlQuickChip("Lyrics", on = false, icon = PsIcons.lyrics, look = look) { showLyricsState.value = !showLyricsState.value }
                // The chip is highlighted when end-of-track mode is on or the timer is above zero.
                // For the label, end-of-track wins over the timer, and the timer value is
                // multiplied by 1000 before it is passed to fmt.
                val eotOn = eotState.value || timerState.value > 0
                val label = when { eotState.value -> "End"; timerState.value > 0 -> fmt(timerState.value * 1000L); else -> "Sleep" }
                PlQuickChip(label = label, on = eotOn, icon = PsIcons.bedtime, look = look) { showSleepDialog.value = !showSleepDialog.value }
                
                // Each tap moves to the next speed in this order and wraps around, so 1.5 goes to
                // 0.85 at index 4, and (4 + 1) % 5 = 0 brings it back to 1.0.
                val speeds = listOf(1.0f, 1.15f, 1.25f, 1.5f, 0.85f)
                PlQuickChip(label = if (config.playbackSpeed == 1f) "1x" else "${config.playbackSpeed}x", on = config.playbackSpeed != 1f, look = look) { 
                    // The match is exact float equality. A speed not in the list gives -1, and (-1
                    // + 1) % 5 = 0 resets it to 1.0.
                    val i = speeds.indexOfFirst { it == config.playbackSpeed }
                    val next = speeds[(i + 1) % speeds.size]
                    actions.setPlaybackSpeed(next)
                }
                PlQuickChip(label = if (config.dspEnabled) "DSP" else "EQ", on = config.dspEnabled, icon = PsIcons.equalizer, look = look) { collapseState.value = false; actions.openEqualizer() }
                if (song != null && !song.isLocal()) {
                    // State 2 counts as downloaded, while 0 (queued) and 1 (downloading) count as
                    // in flight. A tap starts a download only when neither is true, so tapping
                    // during or after a download does nothing.
                    val isDl = dlEntry?.state == 2
                    val isD = dlEntry?.state == 1 || dlEntry?.state == 0
                    PlIconChip(icon = if (isDl) PsIcons.downloadDone else PsIcons.download, label = "Download", on = isDl || isD, look = look) { if (!isDl && !isD) actions.downloadSong(song) }
                }
                if (song != null) {
                    val trackId = song.id
                    // The pin chip is highlighted when the song id is in pinnedIds. A tap toggles
                    // the pin through RootActions.
                    val pinned = trackId in pinnedIds
                    PlIconChip(PsIcons.pushPin, "Pin to Speed Dial", pinned, look = look) { actions.toggleSpeedDial(song) }
                }
            }
            // The progress block shows only while the download is queued or running. Progress is
            // on a 0 to 100 scale, so 42 becomes a bar fraction of 0.42.
            if (dlEntry != null && (dlEntry.state == 1 || dlEntry.state == 0)) {
                Column(modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                    Text(if (dlEntry.state == 0) "Download queued..." else "Downloading ${dlEntry.progress}%", style = MaterialTheme.typography.labelSmall, color = look.accent)
                    Spacer(Modifier.height(4.dp))
                    LinearProgressIndicator(progress = { dlEntry.progress / 100f }, modifier = Modifier.fillMaxWidth().height(4.dp).clip(CircleShape), color = look.accent, trackColor = look.fg.copy(.16f))
                }
            }
            PlTitle(style = uiStyle, look = look, song = song, liked = liked, onToggleLike = onToggleLike, onMore = openAddToPlaylist)
            Spacer(Modifier.height(6.dp))
            PlSeek(look = look, style = uiStyle, playing = uiState.value.playing)
            // The modern five-button layout, "spotify" and "ytm" use five controls. Every other
            // style gets three controls plus a volume bar, which is large only for "apple".
            if (isModernFiveLayout(uiStyle) || uiStyle == "spotify" || uiStyle == "ytm") { PlControlsFive(st = uiState.value, look = look, style = uiStyle) }
            else { PlControlsThree(st = uiState.value, look = look, style = uiStyle); PlVolume(look = look, large = uiStyle == "apple") }
            PlBottomRow(style = uiStyle, look = look, st = uiState.value, liked = liked, onToggleLike = onToggleLike, onLyrics = { showLyricsState.value = !showLyricsState.value }, onMore = openAddToPlaylist, onQueue = { showQueueState.value = !showQueueState.value })
        }
    }
}
