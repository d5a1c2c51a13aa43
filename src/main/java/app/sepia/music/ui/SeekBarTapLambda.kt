/*
 * Turns a tap into a seek fraction by dividing its x by the input area's width and clamping to
 * 0..1, then calls the callback currently held in seekEnd.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal class SeekBarTapLambda(
    private val impl: PointerInputScope,
    private val seekEnd: MutableState<(Float) -> Unit>,
) : (Offset) -> Unit {
    override fun invoke(it: Offset) { seekEnd.value((it.x / impl.size.width).coerceIn(0f, 1f)) }
}
