/*
 * Maps a drag event to a value: kind 0 produces an equalizer level and other kinds produce a
 * horizontal fraction.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

/**
 * Drag handler. Kind 0 maps the vertical position to a level in -1500..1500 and passes it to the
 * callback in [target]; any other kind passes the horizontal fraction to the callback held in the
 * state in [target].
 */
class EqVerticalSliderDragLambda(
  private val scope: PointerInputScope,
  private val target: Any,
  private val kind: Int,
) : Function2<PointerInputChange, Offset, Unit> {
  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(change: PointerInputChange, dragAmount: Offset) {
    when (kind) {
      0 -> {
        change.consume()
        // The top maps to 1500 and the bottom to -1500. With height 200 and y 50, the fraction
        // 0.25 gives 0.75 * 3000 - 1500 = 750. Positions outside the slider are clamped first.
        val db = ((1.0f - (change.position.y / scope.size.height).coerceIn(0.0f, 1.0f)) * 3000.0f - 1500.0f)
            .roundToInt()
        (target as Function1<Int, Unit>).invoke(db)
      }
      else -> {
        // An x of 150 in a width of 300 gives 0.5; the callback is read from the state on every
        // event.
        change.consume()
        ((target as MutableState<*>).value as Function1<Float, Unit>)
            .invoke((change.position.x / scope.size.width).coerceIn(0.0f, 1.0f))
      }
    }
  }
}
