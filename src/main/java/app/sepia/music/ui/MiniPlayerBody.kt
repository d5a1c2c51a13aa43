/*
 * Draws two mini-player controls from a shared PlayerUi and ColorScheme. The play control shows a
 * spinner while buffering and otherwise crossfades between the icons drawn by MiniPlayerRowContent
 * body 0. The next-track icon fades when there is no next item. Which control an instance draws
 * depends only on the argument order of the public constructor used.
 */
package app.sepia.music.ui

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.sepia.music.player.PlayerUi

class MiniPlayerBody private constructor(
    private val ui: PlayerUi,
    private val colors: ColorScheme,
    private val classId: Int,
) {

    /**
     * Passing ui first selects the play control (classId 0); passing colors first selects the next
     * icon (classId 1).
     */
    constructor(ui: PlayerUi, colors: ColorScheme) : this(ui, colors, 0)
    constructor(colors: ColorScheme, ui: PlayerUi) : this(ui, colors, 1)

    @Composable
    operator fun invoke() {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
            val composer = currentComposer
            // Each branch opens its own replace group with a distinct key, so switching between
            // spinner and Crossfade swaps that slot's contents instead of reusing the other
            // branch's.
            if (ui.buffering) {
                composer.startReplaceGroup(-2014246850)
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-2014102886)
                // Crossfade passes its current ui.playing value to the wrapped
                // MiniPlayerRowContent as p1 and fades over 180 ms whenever playback state flips.
                Crossfade(
                    targetState = ui.playing,
                    animationSpec = tween(durationMillis = 180),
                    label = "miniPlay",
                    content = { MiniPlayerRowContent(colors, 0)(it) },
                )
                composer.endReplaceGroup()
            }
        }
        else -> {
            // With hasNext false, the onSurface tint drops to alpha 0.35, so the icon stays
            // visible but looks disabled.
            Icon(
                imageVector = Icons.Rounded.SkipNext,
                contentDescription = "Next",
                modifier = Modifier.size(26.dp),
                tint = colors.onSurface.copy(if (ui.hasNext) 1f else 0.35f),
            )
        }
        }
    }
 }
