/*
 * Idle vinyl rotation that adds 10 degrees per elapsed second each frame, wrapped below 360.
 * playing and holding are read only on entry, and the loop runs until its coroutine is cancelled.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis

suspend fun spinVinyl(
    playing: Boolean,
    holding: MutableState<Boolean>,
    vinylAngle: androidx.compose.runtime.MutableFloatState,
) {
    if (!playing || holding.value) return
    var prevMillis = 0L
    while (true) {
        withFrameMillis { now ->
            if (prevMillis != 0L) {
                val dtSec = (now - prevMillis) / 1_000f
                vinylAngle.floatValue = (vinylAngle.floatValue + dtSec * 10f) % 360f
            }
            prevMillis = now
        }
    }
}
