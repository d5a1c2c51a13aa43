/*
 * Renders the body of a song context-menu bottom sheet as one of three pages chosen by the shared
 * menuSub integer: the main action list, a quality and signal-path page, and an ambient mixer
 * page. Rows on the main page write 1 or 2 to menuSub, and each subpage's back arrow writes 0, so
 * moving between pages is only a state write followed by recomposition. Song actions are passed to
 * the SongActions object along with the coroutine scope, sheet state and onDismiss callback, while
 * ambient changes go straight to Graph.player. Every displayed value is read from the state
 * holders given to the constructor, so the sheet redraws when the player, config, DSP or ambient
 * state changes.
 */
package app.sepia.music.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.PlaylistAdd
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Bedtime
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.GraphicEq
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.DlEntry
import app.sepia.music.data.Song
import app.sepia.music.data.isLocal
import app.sepia.music.player.AmbientSound
import app.sepia.music.player.AmbientState
import app.sepia.music.player.DspState
import app.sepia.music.player.PlayerUi
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the song context-menu bottom sheet. [menuSub] picks the page: 1 shows the audio quality
 * and signal path submenu, 2 the ambient soundscape mixer, anything else the main action list.
 */
class SongMenuSheetContent(
    val song: Song,
    val currentQualityName: String,
    val scope: CoroutineScope,
    val sheet: SheetState,
    val onDismiss: () -> Unit,
    val act: SongActions,
    val liked: Boolean,
    val pinned: Boolean,
    val dl: DlEntry?,
    val target: MenuTarget,
    val ctx: Context,
    val menuSub: MutableIntState,
    val cs: ColorScheme,
    val playerUi: State<PlayerUi>,
    val config: State<AppConfig>,
    val dspState: State<DspState>,
    val ambient: State<AmbientState>,
    val showShareCard: androidx.compose.runtime.MutableState<Boolean>,
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be called inside a Column such as
     * the sheet's body; the receiver is what makes Modifier.weight available to the nested rows.
     */
    @Composable
    fun ColumnScope.Content() {
        // navigationBarsPadding keeps the last rows above the system navigation bar, and the extra
        // 12 dp adds room below the final row on every page.
        Column(Modifier.navigationBarsPadding().padding(bottom = 12.dp), horizontalAlignment = Alignment.Start) {
            // Only 1 and 2 select a subpage; the initial 0 and any other value fall through to the
            // main list.
            when (menuSub.intValue) {
                1 -> {
                    // Audio quality settings & signal path submenu
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Writing 0 returns to the main list without closing or re-showing the
                        // sheet.
                        IconButton(onClick = { menuSub.intValue = 0 }) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, tint = cs.onSurface) }
                        // weight(1f) lets the title column take all width left after the back
                        // button.
                        Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                            Text("Audio Quality & Signal Path", style = MaterialTheme.typography.titleMedium)
                            // The player's quality label is shown only when the player's current
                            // song is this sheet's song and the label is not blank. For example,
                            // opening the sheet for song A while song B plays shows "Current tier:
                            // " plus currentQualityName instead of B's label.
                            val livePick = playerUi.value.qualityLabel.takeIf {
                                playerUi.value.song?.id == song.id && it.isNotBlank()
                            }
                            Text(
                                livePick ?: "Current tier: $currentQualityName",
                                color = cs.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each Triple holds the config key, the title and the subtitle. The key is
                        // compared with config.value.quality to mark the selection and is passed
                        // to act.select on tap. List order is display order.
                        listOf(
                            Triple("lossless", "Lossless", "Lossless FLAC • ~35–45 MB / song"),
                            Triple("high", "Best", "JioSaavn 320 kbps • ~10 MB / song"),
                            Triple("balanced", "Balanced", "YT Music OPUS • ~5 MB / song"),
                            Triple("low", "Data Saver", "Data Saver • ~2 MB / song")
                        ).forEach { (value, title, subtitle) ->
                            val isSelected = config.value.quality == value
                            // The selected row gets the stronger container background, a 1.5 dp
                            // primary border and a check icon. The border is added through then(),
                            // so unselected rows get an empty Modifier instead of a border.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(if (isSelected) cs.primaryContainer.copy(alpha = 0.72f) else cs.surfaceVariant.copy(alpha = 0.48f))
                                    .then(if (isSelected) Modifier.border(1.5.dp, cs.primary, RoundedCornerShape(16.dp)) else Modifier)
                                    .clickable {
                                        // The sheet itself never writes config here, so the
                                        // highlight moves only after config.value.quality changes
                                        // in response to this call.
                                        act.select(song, value)
                                    }
                                    .padding(horizontal = 14.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                    Text(title, color = cs.onSurface, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold))
                                    Text(subtitle, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                }
                                if (isSelected) {
                                    Icon(Icons.Rounded.CheckCircle, contentDescription = null, modifier = Modifier.size(20.dp), tint = cs.primary)
                                }
                            }
                        }

                        // Extra gap between the last tier row and the signal-path card, on top of
                        // the column's 8 dp spacing.
                        Spacer(Modifier.height(4.dp))

                        // Calculated signal path / routing telemetry
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(16.dp))
                                .background(cs.surfaceVariant.copy(alpha = 0.4f))
                                .padding(14.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Heading for the four-line chain below, drawn in the primary color
                            // like the final Output line.
                            Text(
                                text = "SIGNAL PATH",
                                color = cs.primary,
                                style = MaterialTheme.typography.labelSmall
                            )

                            // The id prefix is checked first. Ids with none of the four prefixes
                            // look up their cached entry's sourceLabel in Graph.source.urlCache,
                            // and fall back to currentQualityName when nothing is cached. For
                            // example, an id starting with "js:" takes the fourth label without
                            // touching the cache.
                            val sourceName = when {
                                song.id.startsWith("local:") -> "Device Storage"
                                song.id.startsWith("pod:") -> "Podcast RSS"
                                song.id.startsWith("yta:") -> "YouTube Audio"
                                song.id.startsWith("js:") -> "JioSaavn"
                                else -> Graph.source.urlCache[song.id]?.sourceLabel ?: currentQualityName
                            }

                            // Check order fixes the order of the joined text. The DBFB item needs
                            // both the DSP switch on and a level above 0. Slowed+Reverb is read
                            // from config rather than dspState, and Normalized is listed even when
                            // the DSP is off. Example: enabled, level 2 and normalize on gives
                            // "15-Band EQ + DBFB L2 + Normalized".
                            val activeDsps = buildList {
                                if (dspState.value.enabled) add("15-Band EQ")
                                if (dspState.value.enabled && dspState.value.dbfbLevel > 0) add("DBFB L${dspState.value.dbfbLevel}")
                                if (config.value.slowedReverbEnabled) add("Slowed+Reverb")
                                if (dspState.value.normalizeVolume) add("Normalized")
                            }
                            // An empty list means no processing stage is active, so the line names
                            // a bypass instead of an empty string.
                            val dspTargets = if (activeDsps.isEmpty()) "Direct Bitstream Bypass" else activeDsps.joinToString(" + ")
                            // remember with no keys queries the route only once, when page 1
                            // enters composition. A route change while the page stays open is not
                            // shown until the page is left and opened again.
                            val outputName = remember { Graph.player.audioRouteLabel() }

                            Text("1. Source: $sourceName", color = cs.onSurface, style = MaterialTheme.typography.bodySmall)
                            // Like the header, this line uses the player's label only when it is
                            // not blank and the player's current song is this sheet's song, before
                            // falling back to currentQualityName.
                            Text(
                                "2. Stream: ${playerUi.value.qualityLabel.takeIf { playerUi.value.song?.id == song.id && it.isNotBlank() } ?: currentQualityName}",
                                color = cs.onSurface,
                                style = MaterialTheme.typography.bodySmall
                            )
                            Text("3. Processing: $dspTargets", color = cs.onSurface, style = MaterialTheme.typography.bodySmall)
                            Text("4. Output: $outputName", color = cs.primary, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
                2 -> {
                    // Ambient soundscape layering submenu — vinyl crackle or rain mixed under your music.
                    Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Same back behaviour as the quality page: writes 0 and keeps the sheet
                        // open.
                        IconButton(onClick = { menuSub.intValue = 0 }) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, null, tint = cs.onSurface) }
                        Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                            Text("Ambient Soundscape Mixer", style = MaterialTheme.typography.titleMedium)
                            Text("Layer vinyl crackle or rain under your music", color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    Spacer(Modifier.height(6.dp))
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // One row per AmbientSound entry, in declaration order and including OFF.
                        // Choosing OFF is how the layer is switched off from this page.
                        AmbientSound.entries.forEach { sound ->
                            val selected = ambient.value.sound == sound
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(if (selected) cs.primaryContainer.copy(alpha = 0.72f) else cs.surfaceVariant.copy(alpha = 0.45f))
                                    .clickable { Graph.player.setAmbientSound(sound) }
                                    .padding(horizontal = 14.dp, vertical = 11.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                    Text(sound.label, color = cs.onSurface, style = MaterialTheme.typography.titleSmall)
                                    Text(sound.description, color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                                }
                                if (selected) Icon(Icons.Rounded.CheckCircle, contentDescription = null, modifier = Modifier.size(20.dp), tint = cs.primary)
                            }
                        }
                        // The level label and slider appear only while a sound other than OFF is
                        // chosen, so the slider never shows for a silent layer.
                        if (ambient.value.sound != AmbientSound.OFF) {
                            Spacer(Modifier.height(4.dp))
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                                Text("Ambience level", style = MaterialTheme.typography.labelMedium)
                                // The percentage is volume divided by 0.75, the slider's upper
                                // bound. For example, 0.75 shows 100%, 0.375 shows 50%, and the
                                // 0.04 floor shows 5% (0.04 / 0.75 × 100 = 5.33, rounded).
                                Text("${(ambient.value.volume / 0.75f * 100).roundToInt()}%", color = cs.primary, style = MaterialTheme.typography.labelMedium)
                            }
                            // Ambience volume, limited to 0.04..0.75; the label shows it as a share of 0.75.
                            Slider(
                                value = ambient.value.volume,
                                onValueChange = { Graph.player.setAmbientVolume(it) },
                                valueRange = 0.04f..0.75f
                            )
                        }
                    }
                }
                else -> {
                    // Header showing the song's cover, with title and artist each cut to one line
                    // with an ellipsis.
                    Row(Modifier.padding(horizontal = 24.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Cover(song.thumb, Modifier.size(52.dp))
                        Spacer(Modifier.width(14.dp))
                        Column(horizontalAlignment = Alignment.Start) {
                            Text(song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleMedium)
                            Text(song.artist, color = cs.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    // Entry to the audio quality & signal path submenu (hidden for local songs)
                    if (!song.isLocal()) {
                        // Opens page 1 without closing the sheet. The label repeats
                        // currentQualityName so the tier is visible before entering.
                        MenuRow(Icons.Rounded.GraphicEq, "Quality & Signal Path • $currentQualityName") { menuSub.intValue = 1 }
                    }
                    // Ambient soundscape layering — vinyl crackle or rain under any track.
                    val nightOn = ambient.value.sound != AmbientSound.OFF
                    // When a sound is active, the label names it; either way, tapping opens page
                    // 2.
                    MenuRow(Icons.Rounded.NightsStay, if (nightOn) "Ambience • ${ambient.value.sound.label}" else "Ambient Soundscape") { menuSub.intValue = 2 }
                    // Only sets the shared flag; the sheet is not dismissed here, and whatever
                    // observes showShareCard shows the card.
                    MenuRow(Icons.Rounded.AutoAwesome, "Share Aesthetic Song Card") { showShareCard.value = true }
                    // Full-screen StandBy / nightstand clock
                    MenuRow(Icons.Rounded.Bedtime, "StandBy / Nightstand Clock") { act.standBy(scope, sheet, onDismiss) }
                    // From here on, rows pass the scope, sheet state and onDismiss on to their
                    // handler, unlike the page-switching rows above, which keep the sheet open.
                    MenuRow(Icons.Rounded.SkipNext, "Play next") { act.playNext(song, scope, sheet, onDismiss) }
                    MenuRow(Icons.AutoMirrored.Rounded.PlaylistAdd, "Add to queue") { act.addToQueue(song, scope, sheet, onDismiss) }
                    MenuRow(Icons.Rounded.Add, "Add to playlist") { act.addToPlaylist(song, scope, sheet, onDismiss) }
                    // Like / unlike and Speed Dial pin
                    MenuRow(if (liked) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder, if (liked) "Remove from liked" else "Like") { toggleLike(song, scope, sheet, onDismiss) }
                    // The label depends on the pinned value given at construction; act.togglePin
                    // receives only the song and the sheet controls.
                    MenuRow(Icons.Rounded.PushPin, if (pinned) "Remove from Speed Dial" else "Pin to Speed Dial") { act.togglePin(song, scope, sheet, onDismiss) }
                    if (!song.isLocal()) {
                        // Download states: 0 and 1 are still in progress, 2 is finished
                        val isDone = dl?.state == 2; val busy = dl?.state == 1 || dl?.state == 0
                        // Safe calls make a null dl count as neither done nor busy, so the row
                        // shows Download. A finished download and one in progress both use the
                        // delete icon; the text and the isDone and busy flags passed to
                        // act.download tell them apart. Example: state 1 gives busy, shown as
                        // "Cancel download". Any other state value also shows Download.
                        MenuRow(if (isDone) Icons.Rounded.Delete else if (busy) Icons.Rounded.Delete else Icons.Rounded.Download, if (isDone) "Remove download" else if (busy) "Cancel download" else "Download") { act.download(song, isDone, busy, scope, sheet, onDismiss) }
                    }
                    // Artist browse, hidden when the artist field is blank.
                    if (song.artist.isNotBlank()) {
                        // The whole Song is passed, not only the artist name shown in the label.
                        MenuRow(Icons.Rounded.Person, "More from ${song.artist}") { act.moreFromArtist(song, scope, sheet, onDismiss) }
                    }
                    // The row exists only when the menu's target carries a non-null playlistId,
                    // and that same id is what removeFromPlaylist receives.
                    target.playlistId?.let { playlistId ->
                        MenuRow(Icons.Rounded.Close, "Remove from this playlist") {
                            removeFromPlaylist(playlistId, song, scope, sheet, onDismiss)
                        }
                    }
                    // Share row (not for local songs)
                    if (!song.isLocal()) {
                        // Share is the only action here that receives the Android Context, along
                        // with the same sheet controls as the other rows.
                        MenuRow(Icons.Rounded.Share, "Share") { share(song, ctx, scope, sheet, onDismiss) }
                    }
                }
            }
        }
    }
}
