/*
 * Ends a seek drag by clearing the drag state first. Then, only when the duration is positive, it
 * seeks to fraction times duration: 0.25 of 200000 ms is 50000.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph

class PlSeekChange(
    private val durationMs: Long,
    private val draggingState: MutableState<Float?>,
) : (Float) -> Unit {
    override fun invoke(fraction: Float) {
        draggingState.value = null
        if (durationMs > 0L) {
            Graph.player.exo.seekTo((fraction * durationMs).toLong())
        }
    }
}
