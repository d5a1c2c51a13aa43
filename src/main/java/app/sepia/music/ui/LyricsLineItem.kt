/*
 * Renders one row of a synced lyrics list inside a lazy list. It picks one of three looks from
 * lyricsStyle: "glow", "centered", or a timestamped classic row for any other value. Each call
 * reads the line at index, measures its distance from activeIdx and optionally romanizes its text.
 * It then derives alpha, scale, blur or a background tint from that distance. The active glow line
 * also reads the playback position during composition to sweep an accent colour across its text.
 * All three looks route taps through lyricLineAction for the tapped line.
 * It seeks to that line. syncedLyricsItem builds the rows' item content.
 */
package app.sepia.music.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.sepia.music.Graph
import app.sepia.music.net.LyricLine
import app.sepia.music.net.LyricsResult
import app.sepia.music.net.LyricsTransliterator

import kotlin.math.roundToInt

/**
 * Holds everything a row needs, so invoke takes only the index. romanize and playback are Compose
 * state holders, so reading their value inside invoke makes the row recompose when they change.
 */
private class LyricsLineItem(
        private val items: List<LyricLine>,
        private val activeIdx: Int,
        private val lyricsStyle: String,
        private val res: LyricsResult,
        private val accent: Color,
        private val fg: Color,
        private val romanize: MutableState<Boolean>,
        private val playback: State<PlaybackPos>
) {
    /**
     * Used as the body of a lazy list item. index must be a valid position in items, since
     * items[index] is read without a bounds check.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
                    val line = items[index]
                    val active = index == activeIdx
                    // Distance in lines from the active line: index 7 with activeIdx 5 gives 2.
                    // When no line is active (activeIdx negative), every line gets distance 1, so
                    // all rows take the neighbour styling rather than the faintest one.
                    val d =
                            if (activeIdx >= 0) kotlin.math.abs(index - activeIdx)
                            else {
                                1
                            }
                    // Keyed on both the text and the toggle, so flipping romanize recomputes the
                    // string, while other recompositions such as playback ticks reuse the cached
                    // result.
                    val displayText =
                            remember(line.text, romanize.value) {
                                val raw = line.text
                                if (romanize.value)
                                        LyricsTransliterator.romanize(raw)
                                else raw
                            }
                    // Readability + motion: dim distant lines, lift the active one, blur inactive ones.
                    if (lyricsStyle == "glow") {
                        // Only used for inactive lines, since the active line is coloured by the
                        // sweep below. Distance 1 keeps 0.44 alpha and anything farther gets 0.24.
                        val lineAlpha =
                                when {
                                    active -> 1.0f
                                    d == 1 -> 0.44f
                                    else -> 0.24f
                                }
                        // The active line springs up to 1.05 and others settle at 0.95, so a line
                        // changing state animates between the two instead of jumping.
                        val scalePop by
                                animateFloatAsState(
                                        if (active) 1.05f else 0.95f,
                                        spring(stiffness = 360f),
                                        label = "glowScale"
                                )
                        // Blur grows with distance but is capped: distance 1 gives 1.4, 2 gives
                        // 2.8, and 3 or more gives 4.2. The line that becomes active animates back
                        // to 0 over 250 ms.
                        val blurDp by
                                animateFloatAsState(
                                        if (active) 0f else (d.coerceIn(1, 3) * 1.4f),
                                        tween(250),
                                        label = "lyricBlur"
                                )
                        // Karaoke sweep on the active line: fraction between this stamp and the next
                        // reveals the already-sung portion in accent, recolours sung/unsung at that
                        // character split.
                        val annotated =
                                if (active) {
                                    // The next stamp comes from res.synced at index + 1. When
                                    // there is no such entry, the line is given 4000 ms.
                                    val next = res.synced.getOrNull(index + 1)?.timeMs
                                            ?: (line.timeMs + 4000L)
                                    // The 600 ms floor keeps equal or out-of-order stamps from
                                    // producing a zero or negative divisor, and keeps very short
                                    // lines from sweeping almost instantly.
                                    val span = (next - line.timeMs).coerceAtLeast(600L)
                                    // Progress through the line as a fraction from 0 to 1. For
                                    // example, stamp 10000, next stamp 13000 and position 11500
                                    // give 1500 / 3000 = 0.5. Positions before the stamp clamp to
                                    // 0, and positions past the span clamp to 1.
                                    val f =
                                            ((playback.value.pos - line.timeMs).toFloat() /
                                                            span)
                                                    .coerceIn(0f, 1f)
                                    // Character index where sung text turns to unsung: a
                                    // 20-character line at 0.5 splits at 10. The clamp keeps both
                                    // substring calls in range.
                                    val split = (displayText.length * f).roundToInt().coerceIn(0, displayText.length)
                                    // The sung part is drawn in full accent and the remainder in
                                    // faded foreground. The split moves as playback.value changes.
                                    buildAnnotatedString {
                                        withStyle(SpanStyle(color = accent)) {
                                            append(displayText.substring(0, split))
                                        }
                                        withStyle(
                                                SpanStyle(
                                                        color = fg.copy(alpha = 0.52f)
                                                )
                                        ) { append(displayText.substring(split)) }
                                    }
                                } else {
                                    // Inactive lines are a single span at the distance-based
                                    // alpha.
                                    buildAnnotatedString {
                                        withStyle(
                                                SpanStyle(
                                                        color =
                                                                fg.copy(alpha = lineAlpha)
                                                )
                                        ) { append(displayText) }
                                    }
                                }
                        // Scale is applied in the graphics layer, so it does not change the
                        // measured row height. Blur is dropped once the animated radius is at or
                        // below 0.2, so settled lines carry no blur modifier. Clipping before the
                        // background and clickable gives the active tint and the touch ripple the
                        // rounded 14 dp shape.
                        Text(
                                text = annotated,
                                style =
                                        MaterialTheme.typography.headlineSmall.copy(
                                                fontSize = 25.sp,
                                                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                                                lineHeight = 33.sp
                                        ),
                                textAlign = TextAlign.Start,
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .graphicsLayer { scaleX = scalePop; scaleY = scalePop }
                                                .then(
                                                        if (blurDp > 0.2f)
                                                                Modifier.blur(blurDp.dp)
                                                        else Modifier
                                                )
                                                .clip(RoundedCornerShape(14.dp))
                                                .then(
                                                        if (active)
                                                                Modifier.background(
                                                                        accent.copy(
                                                                                alpha = 0.12f
                                                                        ),
                                                                        RectangleShape
                                                                )
                                                        else Modifier
                                                )
                                                .clickable(onClick = remember(line) { lyricLineAction(line) })
                                                .padding(horizontal = 10.dp, vertical = 8.dp)
                        )
                    } else if (lyricsStyle == "centered") {
                        // Symmetric focus: current line larger + bold + full foreground, neighbours
                        // stepping down softly, everything centred. Spring pop on the active line.
                        val lineColor by
                                animateColorAsState(
                                        when {
                                            // Alpha steps down with distance and animates over 220
                                            // ms: 0.56 at distance 1, 0.30 at distance 2, and 0.16
                                            // beyond that. The Text below uses fg directly for the
                                            // active line, so the newly active line brightens at
                                            // once while the others fade.
                                            active -> fg
                                            d == 1 -> fg.copy(alpha = 0.56f)
                                            d == 2 -> fg.copy(alpha = 0.30f)
                                            else -> fg.copy(alpha = 0.16f)
                                        },
                                        tween(220),
                                        label = "centerCol"
                                )
                        // A wider spread than glow: 1.12 for the active line versus 0.94
                        // otherwise.
                        val scalePop by
                                animateFloatAsState(
                                        if (active) 1.12f else 0.94f,
                                        spring(stiffness = 380f),
                                        label = "centerScale"
                                )
                        // Font size switches between 24 and 20 sp without animation, and the
                        // springing scale softens that jump.
                        Text(
                                text = displayText,
                                style =
                                        MaterialTheme.typography.headlineSmall.copy(
                                                fontSize = (if (active) 24 else 20).sp,
                                                fontWeight = if (active) FontWeight.ExtraBold else FontWeight.Medium,
                                                lineHeight = 31.sp
                                        ),
                                color = if (active) fg else lineColor,
                                textAlign = TextAlign.Center,
                                modifier =
                                        Modifier.fillMaxWidth()
                                                .graphicsLayer {
                                                    scaleX = scalePop
                                                    scaleY = scalePop
                                                }
                                                .clip(RoundedCornerShape(12.dp))
                                                .clickable(onClick = remember(line) { lyricLineAction(line) })
                                                .padding(horizontal = 8.dp, vertical = 4.dp)
                        )
                    } else {
                        // Any style other than glow or centered ends here. The row tint fades in
                        // and out over 200 ms as the active line moves.
                        val rowBg by
                                animateColorAsState(
                                        if (active) accent.copy(alpha = 0.14f)
                                        else Color.Transparent,
                                        tween(200),
                                        label = "classicBg"
                                )
                        Row(
                                Modifier.fillMaxWidth()
                                        .clip(RoundedCornerShape(14.dp))
                                        .background(rowBg, RectangleShape)
                                        .clickable(onClick = remember(line) { lyricLineAction(line) })
                                        .padding(horizontal = 10.dp, vertical = 8.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                            // accent rail makes the live line unmistakable
                            Box(
                                    Modifier.width(3.dp)
                                            .height(26.dp)
                                            .clip(CircleShape)
                                            .background(
                                                    if (active) accent else Color.Transparent,
                                                    RectangleShape
                                            )
                            )
                            Spacer(Modifier.width(10.dp))
                            // The timestamp column has a fixed 40 dp width, after a fixed rail and
                            // spacer, so the lyric text of every row starts at the same offset.
                            Text(
                                    fmt(line.timeMs),
                                    style = MaterialTheme.typography.labelSmall,
                                    color =
                                            if (active) accent
                                            else fg.copy(alpha = 0.42f),
                                    modifier = Modifier.width(40.dp)
                            )
                            // weight(1f) gives the lyric all remaining width, so long lines wrap
                            // inside the row instead of overflowing it.
                            Text(
                                    text = displayText,
                                    style =
                                            MaterialTheme.typography.titleMedium.copy(
                                                    fontSize = 18.sp,
                                                    fontWeight = if (active) FontWeight.Bold else FontWeight.Normal,
                                                    lineHeight = 25.sp
                                            ),
                                    color = if (active) fg else fg.copy(alpha = 0.62f),
                                    modifier = Modifier.weight(1f)
                            )
                        }
                    }
    }
}

/** Item content for the synced lyric lines: one LyricsLineItem row per line. */
internal fun syncedLyricsItem(items: List<LyricLine>, activeIdx: Int, lyricsStyle: String, res: LyricsResult, fg: Color, accent: Color, romanize: MutableState<Boolean>, playback: State<PlaybackPos>): @Composable LazyItemScope.(Int) -> Unit {
    val row = LyricsLineItem(items, activeIdx, lyricsStyle, res, accent, fg, romanize, playback)
    return { index -> row.run { invoke(index) } }
}

/** A tap on a synced line seeks to its time stamp. */
internal fun lyricLineAction(line: LyricLine): () -> Unit = { Graph.player.exo.seekTo(line.timeMs) }
