/*
 * Handles seek bar drags by turning the pointer's absolute x into a 0..1 fraction of the area
 * width, storing it in position and passing it to seekEnd.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

private class SeekBarDragLambda(
    private val impl: PointerInputScope,
    private val position: MutableFloatState,
    private val seekEnd: MutableState<(Float) -> Unit>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(ch: PointerInputChange,
        ignored: Float) {
        // Marks the change consumed so that handlers checking for consumption skip it.
        ch.consume()
        // The drag delta is not read, so x = 150 on a 300px bar always gives 0.5.
        position.floatValue = (ch.position.x / impl.size.width).coerceIn(0f, 1f)
        seekEnd.value(position.floatValue)
    }
}
