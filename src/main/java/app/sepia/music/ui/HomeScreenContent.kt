/*
 * Composable building blocks for several screens: a three-column speed-dial grid of songs,
 * player-style dropdown entries, a podcast show header, stream-server settings fields and an
 * active-font preview. Apart from the private grid, each function is a factory that returns a
 * composable lambda with a LazyItemScope or ColumnScope receiver, so a caller can drop it into a
 * lazy list item or a column. The lambdas capture the lists, MutableState holders and config
 * passed in and read their current values on each composition. User input goes back out through
 * callbacks: speed-dial taps reach act.play and long presses reach act.toggleSpeedDial, style
 * picks reach onStyle, and server URL edits write both local state
 * and Prefs.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle
import app.sepia.music.data.Prefs
import app.sepia.music.data.Song

/* ---- Speed Dial ---- */
// Named apart from Home.kt's paged SpeedDialGrid, which takes the same parameter types.
@Composable
private fun SpeedDialCardGrid(
    songs: List<Song>,
    playingId: String?,
    pinned: Set<String>,
    onPin: (Song) -> Unit,
    onPlay: (Song) -> Unit
) {
    // With no songs this Column holds only the hint text at the bottom, because chunked on an
    // empty list yields no rows.
    Column {
        // Rows hold three cards each, and the last row may be shorter: seven songs give rows of 3,
        // 3 and 1, and since every card has weight(1f), a lone card in the final row stretches
        // across the full width.
        songs.chunked(3).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                // Each card matches the current track by id alone, so when songs share an id every
                // one of them shows the playing pulse.
                row.forEach { s ->
                    val isPlaying = s.id == playingId
                    // An infinite transition is created for every card, but only the playing card
                    // reads t; with Reverse repeat, t climbs from 0 to 1 over 1400 ms and falls
                    // back over the next 1400 ms, linearly.
                    val infinite = rememberInfiniteTransition(label = "playpulse")
                    val t = infinite.animateFloat(
                        initialValue = 0f, targetValue = 1f,
                        animationSpec = infiniteRepeatable(
                            tween(durationMillis = 1400, easing = LinearEasing),
                            repeatMode = RepeatMode.Reverse
                        ),
                        label = "breathe"
                    )
                    // The Animatable is remembered per card position and its value drives the
                    // scale modifier below.
                    val scale = remember { Animatable(1f) }
                    LaunchedEffect(false) { scale.snapTo(1f) }
                    // A tap plays the song and a long press toggles its pin, both through the
                    // callbacks handed to the grid.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .padding(6.dp)
                            .scale(scale.value)
                            .combinedClickable(
                                onClick = { onPlay(s) },
                                onLongClick = { onPin(s) }
                            ),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        shape = RoundedCornerShape(16.dp)
                    ) {
                        Box(Modifier.fillMaxWidth()) {
                            // The halo is 72 dp when idle; on the playing card it grows with t,
                            // for example t = 0.5 gives 77 dp and t = 1 gives 82 dp, and its alpha
                            // rises from 0.18 to 0.35. The 36 dp corner equals half of 72 dp, so
                            // the idle halo is a circle.
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(if (isPlaying) (72 + (10 * t.value)).dp else 72.dp),
                                color = MaterialTheme.colorScheme.primary.copy(alpha = if (isPlaying) 0.35f else 0.18f),
                                shape = RoundedCornerShape(36.dp)
                            ) {}
                            // The play glyph sits centred on top of the halo because Box draws
                            // later children above earlier ones.
                            Text("▶", fontSize = 28.sp, color = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.align(Alignment.Center))
                            // The pin badge appears only when the song's id is in the pinned set
                            // supplied by the caller.
                            if (pinned.contains(s.id)) {
                                Text("📌", fontSize = 14.sp, modifier = Modifier.align(Alignment.TopEnd).padding(6.dp))
                            }
                            // The duration label goes in the bottom-end corner, formatted by fmt.
                            Text(
                                text = fmt(s.durationSec * 1000),
                                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp)
                            )
                        }
                    }
                }
            }
        }
        // Emptiness is tested on the list given to the grid, so a pinned set with no matching
        // songs still shows this hint.
        if (songs.isEmpty())
            Text("Add some tracks to Favorites, navigate to Browse to see them here.", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/* ---- Home: speed dial list item ---- */
internal fun speedDialItem(
    speedDialSongs: List<Song>,
    playingId: String?,
    pinnedIds: Set<String>,
    act: SepiaRootActions,
): @Composable LazyItemScope.() -> Unit = {
    SpeedDialCardGrid(
        speedDialSongs,
        playingId,
        pinnedIds,
        { song -> act.toggleSpeedDial(song) },
        { song -> act.play(song) }
    )
}

/* ---- Player top bar: style menu entries ---- */
internal fun playerStyleMenuItems(
    onStyle: (PlayerStyle) -> Unit,
    config: AppConfig,
    label: String,
    scheme: ColorScheme,
): @Composable ColumnScope.() -> Unit = {
    for (style in PlayerStyle.entries) {
        // One entry per PlayerStyle in declaration order; the entry equal to config.playerStyle
        // reads as label, a space and the enum name, in the primary colour. Clicking only reports
        // the style, so the highlight moves only when the caller passes in an updated config.
        DropdownMenuItem(
            text = {
                val selected = config.playerStyle == style.id
                Text(
                    if (selected) "$label ${style.name}" else style.name,
                    color = if (selected) scheme.primary else scheme.onSurface
                )
            },
            onClick = { onStyle(style) }
        )
    }
}

/* ---- Podcast show: header list item ---- */
internal fun podcastShowHeader(
    scheme: ColorScheme,
    show: Dest.PodcastShow,
    episodes: MutableState<List<Song>>,
    description: MutableState<String>,
): @Composable LazyItemScope.() -> Unit = {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 10.dp)
            .glassSurface(22.dp, blurRadius = 10f)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Cover(show.thumb, Modifier.size(84.dp), 16.dp)
        Spacer(Modifier.width(16.dp))
        // weight(1f) gives the text column the width left after the 84 dp cover and 16 dp spacer,
        // which lets the ellipsis rules take effect.
        Column(Modifier.weight(1f)) {
            Text(
                show.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            Text(
                show.author,
                color = scheme.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodySmall
            )
            // The count line is hidden while the list is empty, so nothing reads "0 episodes"
            // before the episodes arrive.
            if (episodes.value.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    "${episodes.value.size} episodes",
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
    if (description.value.isNotBlank()) {
        // A description made only of whitespace is skipped by isNotBlank; otherwise it is capped
        // at three lines with an ellipsis.
        Text(
            description.value,
            Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
            color = scheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3,
            style = MaterialTheme.typography.bodySmall
        )
    }
    if (episodes.value.isNotEmpty()) {
        Row(Modifier.padding(horizontal = 24.dp, vertical = 10.dp)) {
            // The click reads episodes.value when pressed, so it passes the full list held at that
            // moment, not the one seen at composition.
            ActionButton("Play latest", Icons.Filled.PlayArrow, true, { playEpisodes(episodes.value) })
        }
    }
}

/* ---- Settings: stream server block ---- */
internal fun streamServerSettings(
    scheme: ColorScheme,
    pipedUrl: MutableState<String>,
    prefs: Prefs,
    config: State<AppConfig>,
): @Composable ColumnScope.() -> Unit = {
    Text(
        "Piped fallback server (for YouTube streams):",
        color = scheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
    )
    Spacer(Modifier.height(8.dp))
    OutlinedTextField(
        value = pipedUrl.value,
        onValueChange = {
            pipedUrl.value = it
            prefs.pipedUrl = it
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("https://piped.example") },
        singleLine = true
    )
    Spacer(Modifier.height(12.dp))
    Text(
        "Custom Hi-Fi / Lossless FLAC API endpoint (Monochrome-compatible, optional):",
        color = scheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
    )
    Spacer(Modifier.height(8.dp))
    // Re-seeded whenever the stored endpoint changes
    val losslessUrl = remember(config.value.losslessServerUrl) {
        // Edits live in this local state and are written to prefs on every keystroke. The field is
        // reset from config only when the stored URL changes, unlike the Piped field, whose state
        // is owned by the caller.
        mutableStateOf(config.value.losslessServerUrl)
    }
    OutlinedTextField(
        value = losslessUrl.value,
        onValueChange = {
            losslessUrl.value = it
            prefs.losslessServerUrl = it
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text("https://lossless.example") },
        singleLine = true
    )
}

/* ---- Fonts: active font preview list item ---- */
internal fun fontPreviewItem(
    scheme: ColorScheme,
    activeFont: String,
    meta: FontStyleMeta,
    family: FontFamily,
): @Composable LazyItemScope.() -> Unit = {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(scheme.surfaceContainerHigh)
            .border(1.dp, scheme.outlineVariant, RoundedCornerShape(24.dp))
            .padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The active font name is shown in upper case, so "serif" appears as ACTIVE FONT then
        // SERIF.
        Text(
            "ACTIVE FONT \u2022 ${activeFont.uppercase()}",
            color = scheme.primary,
            style = MaterialTheme.typography.labelSmall
        )
        // The headline sample is Light when meta.lightBias is set and SemiBold otherwise, and it
        // uses the font family and the meta letter spacing in sp.
        Text(
            "Sepia Music & Podcasts",
            color = scheme.onSurface,
            style = MaterialTheme.typography.headlineMedium.copy(
                fontWeight = if (meta.lightBias) FontWeight.Light else FontWeight.SemiBold,
                fontFamily = family,
                letterSpacing = meta.letterSpacingSp.sp
            )
        )
        // The body sample uses the same family and spacing but keeps the bodyMedium weight,
        // showing the font at its normal text size.
        Text(
            "Aa Bb Cc 123 \u2022 Lossless tracks, warm aesthetic.",
            color = scheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontFamily = family,
                letterSpacing = meta.letterSpacingSp.sp
            )
        )
    }
}
