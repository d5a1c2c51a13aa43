/*
 * Provides small one-argument callbacks for the screens. These include list content builders, key
 * and label selectors, animated content transforms, and handlers that push a slider or switch
 * value into Graph.dsp, Graph.prefs or Graph.player. Each case casts o to the one type it accepts,
 * so any other type throws ClassCastException. Handlers return Unit, and selectors return the
 * value they extract.
 */
package app.sepia.music.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.geometry.Offset

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.SavedPodcast
import app.sepia.music.data.Song
import app.sepia.music.net.LyricLine
import app.sepia.music.net.PodcastShow
import app.sepia.music.player.EqPreset

import kotlin.math.roundToInt

/** One-argument lambdas used across the screens, picked by [classId]. */
class HomeMiscLambda(val classId: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        return when (classId) {
            0 -> {
                val content = o as LazyListScope
                // Adds three items that all use the same shared content lambda.
                content.items(3) { MixCardSkeleton() }
                Unit
            }
            1 -> {
                val line = o as LyricLine
                val timeMs = line.timeMs
                val totalSeconds = timeMs / 1000L
                val minutes = totalSeconds / 60L
                val seconds = totalSeconds % 60L
                // For example, 83456 ms gives 83 s, which is 1 minute, 23 seconds and 45
                // hundredths, producing "[01:23.45]" followed by the text.
                val hundredths = timeMs % 1000L / 10L
                // LRC timestamp line
                val formatted = String.format("[%02d:%02d.%02d]%s", minutes, seconds, hundredths, line.text)
                formatted
            }
            // Produces two lowercase hex digits per byte, so 10 gives "0a". Formatter treats a
            // negative byte as unsigned, so -1 gives "ff".
            2 -> String.format("%02x", o as Byte)
            3 -> {
                o as AnimatedContentTransitionScope<*>
                // The new content fades in over 260 ms and the old content fades out over 160 ms,
                // so appearing takes longer than leaving.
                ContentTransform(fadeIn(animationSpec = tween(260)), fadeOut(animationSpec = tween(160)))
            }
            4 -> {
                o as Offset
                Unit
            }
            5 -> {
                Graph.dsp.setEnabled(o as Boolean)
                Unit
            }
            6 -> {
                val floatValue = o as Float
                // Rounds the value times 12 to a whole number, so 0.5 gives 6 and 0.04 gives 0.
                // The full slider therefore covers 0 to 12.
                Graph.prefs.crossfadeSec = (floatValue * 12).roundToInt()
                Unit
            }
            7 -> {
                // Slider 0..1 maps to 0.5..2.0 in steps of 0.05
                val speed = (((o as Float) * 1.5f + 0.5f) * 20.0f).roundToInt() / 20.0f
                Graph.player.setSpeed(speed)
                Unit
            }
            8 -> {
                // Slider 0..1 maps to 0.5..1.5 in steps of 0.05
                val pitch = (((o as Float) * 1.0f + 0.5f) * 20.0f).roundToInt() / 20.0f
                Graph.player.setPitch(pitch)
                Unit
            }
            9 -> (o as EqPreset).name
            10 -> {
                Graph.player.toggleSlowedReverb(o as Boolean)
                Unit
            }
            11 -> {
                Graph.dsp.setNormalizeVolume(o as Boolean)
                Unit
            }
            12 -> {
                Graph.player.setSkipSilence(o as Boolean)
                Unit
            }
            13 -> (o as Mix).query
            14 -> (o as Song).id
            15 -> {
                val song = o as Song
                // Joins the title and artist with a single space.
                song.title + " " + song.artist
            }
            16 -> (o as Pair<*, *>).first
            17 -> (o as Pair<*, *>).first
            18 -> (o as PlaylistMeta).playlist.id
            19 -> (o as PlaylistMeta).playlist.id
            20 -> {
                o as AnimatedContentTransitionScope<*>
                ContentTransform(fadeIn(animationSpec = tween(350)), fadeOut(animationSpec = tween(250)))
            }
            21 -> {
                // A positive value calls next, while zero or a negative value calls
                // skipToPrevious. Case 22 behaves the same way.
                if ((o as Int) > 0) {
                    Graph.player.next()
                } else {
                    Graph.player.skipToPrevious()
                }
                Unit
            }
            22 -> {
                if ((o as Int) > 0) {
                    Graph.player.next()
                } else {
                    Graph.player.skipToPrevious()
                }
                Unit
            }
            23 -> (o as PodcastShow).feedUrl
            24 -> (o as SavedPodcast).feedUrl
            25 -> (o as Pair<*, *>).first
            26 -> {
                o as AnimatedContentTransitionScope<*>
                @Suppress("UNCHECKED_CAST")
                val enter = slideInVertically(
                    animationSpec = tween(320, easing = FastOutSlowInEasing),
                    initialOffsetY = SearchLambda2(3) as (Int) -> Int
                ) + fadeIn(animationSpec = tween(220))
                // The enter transition slides vertically over 320 ms with FastOutSlowInEasing,
                // starting from an offset computed by SearchLambda2(3), while it fades in over 220
                // ms. The exit fades out over 160 ms.
                ContentTransform(enter, fadeOut(animationSpec = tween(160)))
            }
            // Integer division truncates, so 7 gives 3. Any other classId falls through to the
            // division by 5, where 7 gives 1.
            27 -> (o as Int) / 2
            28 -> (o as Int) / 2
            else -> (o as Int) / 5
        }
    }
}
