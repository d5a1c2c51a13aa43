/*
 * Draws the seek bar body inside a BoxWithConstraints, either as WaveTrack or as a flat track with
 * a filled part and a round thumb. shown is the filled fraction, and the thumb appears when
 * thumbAlways is set or the dragging state is true.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

class SeekBarContent(
    private val wavy: Boolean,
    private val shown: Float,
    private val trackColor: Color,
    private val fillColor: Color,
    private val wavePlaying: Boolean,
    private val trackHeight: Dp,
    private val thumbAlways: Boolean,
    private val thumb: State<Dp>,
    private val dragging: MutableState<Boolean>,
) {
    @Composable
    fun BoxWithConstraintsScope.Content() {
        // This is a pixel width, which the offset lambda needs because it works in pixels rather
        // than Dp.
        val trackWidth = constraints.maxWidth
        if (wavy) {
            WaveTrack(shown, trackColor, fillColor, wavePlaying)
        } else {
            // The track and fill boxes stack at the same origin, so the fill, drawn second, covers
            // the track from the left.
            Box(Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .clip(CircleShape)
                .background(trackColor, RectangleShape)
            )
            // With shown 0.4, the fill covers 40% of the width.
            Box(Modifier
                .fillMaxWidth(shown)
                .height(trackHeight)
                .clip(CircleShape)
                .background(fillColor, RectangleShape)
            )
            if (thumbAlways || dragging.value) {
                Box(Modifier
                    .offset {
                        // This centres the thumb on the fill edge: with width 300 px, shown 0.5
                        // and a 20 px thumb, x = 150 − 10 = 140. At shown 0, half the thumb lies
                        // left of the track.
                        IntOffset((trackWidth * shown - thumb.value.roundToPx() / 2f).roundToInt(), 0)
                    }
                    .size(thumb.value)
                    .background(fillColor, CircleShape)
                )
            }
        }
    }
}
