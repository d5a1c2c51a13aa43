/*
 * Calls WaveTrack again with the amplitude, colours and active flag captured at construction, on
 * the composer passed in. The changedFlags argument is never read; the mask passed on is the
 * captured changed value with bit 0 set.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

internal class WaveTrackLambda(
    private val amplitude: Float,
    private val leftColor: Color,
    private val rightColor: Color,
    private val active: Boolean,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        val changedFlags = updateChangedFlags(changed or 1)
        WaveTrack(amplitude, leftColor, rightColor, active, composer, changedFlags)
    }

}
