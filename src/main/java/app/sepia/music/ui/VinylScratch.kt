/*
 * Turns a circular drag on the vinyl into a single seek. Each gesture sets holding, snapshots the
 * playback position, and adds each move's signed angle about the view centre to both vinylAngle
 * and scratchAccumDeg.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.sepia.music.Graph
import kotlin.math.PI
import kotlin.math.atan2

// Scratch: grab (finger-down angle becomes the zero reference — NO seek, so no jump on touch),
// drag (accumulate ONLY the relative rotation since the last event), release (one seek by the total).

suspend fun scratchVinyl(
    pointerScope: PointerInputScope,
    holding: MutableState<Boolean>,
    scratchAccumDeg: androidx.compose.runtime.MutableFloatState,
    currentPb: androidx.compose.runtime.State<PlaybackPos>,
    scratchStartPosMs: androidx.compose.runtime.MutableLongState,
    vinylAngle: androidx.compose.runtime.MutableFloatState,
) = pointerScope.awaitEachGesture {
    val down = awaitFirstDown()
    down.consume()
    holding.value = true
    scratchAccumDeg.floatValue = 0f
    scratchStartPosMs.longValue = currentPb.value.pos
    val cx = size.width / 2f
    val cy = size.height / 2f
    // Degrees from the centre, from -180 to 180; because y grows downward, increasing angles are
    // clockwise on screen.
    fun touchAngle(p: Offset) = (atan2(p.y - cy, p.x - cx) * 180.0 / PI).toFloat()
    var prev = touchAngle(down.position)
    var touched: Boolean
    do {
        val ev = awaitPointerEvent()
        // If the original pointer is absent, any change is used; when there is no change or the
        // pointer is unpressed, the gesture ends.
        val ch = ev.changes.firstOrNull { it.id == down.id } ?: ev.changes.firstOrNull()
        touched = ch?.pressed == true
        if (!touched || ch == null) {
            // Lifted/canceled — ONE seek by the accumulated scratch. The vinyl was only ever
            // moved by these relative deltas, so there's no jump when the finger goes away.
            val deltaMs = (scratchAccumDeg.floatValue / 360f * 15_000f).toLong()
            // Turns under 150 ms, about 3.6 degrees, are ignored, and an unknown duration leaves
            // only the lower bound of 0.
            if (kotlin.math.abs(deltaMs) >= 150) {
                val dur = currentPb.value.dur.takeIf { it > 0 } ?: Long.MAX_VALUE
                Graph.player.exo.seekTo((scratchStartPosMs.longValue + deltaMs).coerceIn(0L, dur))
            }
            holding.value = false
            scratchAccumDeg.floatValue = 0f
            return@awaitEachGesture
        }
        ch.consume()
        val now = touchAngle(ch.position)
        // With prev 170 and now -170, (-340+540)%360-180 gives 20, a 20-degree step instead of
        // -340.
        val d = (now - prev + 540f) % 360f - 180f // shortest signed arc → clean continuous CW/CCW
        scratchAccumDeg.floatValue += d
        vinylAngle.floatValue = (vinylAngle.floatValue + d) % 360f // vinyl follows the finger, no auto-spin
        prev = now
    } while (true)
}
