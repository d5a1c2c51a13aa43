/*
 * Calls WaveTrack again with the amplitude, colours and active flag captured at construction, on
 * each invoke; the amplitude field holds the progress fraction WaveTrack draws.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class WaveTrackLambda(
    private val amplitude: Float,
    private val leftColor: Color,
    private val rightColor: Color,
    private val active: Boolean,
    private val changed: Int,
) {

    @Composable
    operator fun invoke() {
        WaveTrack(amplitude, leftColor, rightColor, active)
    }

}
