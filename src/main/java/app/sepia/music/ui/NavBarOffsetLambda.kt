/*
 * Produces nav-bar layout effects from a state value: either an integer offset for positioning or
 * a graphics-layer scale.
 */
package app.sepia.music.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntOffset

import kotlin.math.roundToInt

class NavBarOffsetLambda(
  private val f0: Float,
  private val classId: Int,
  private val f1: State<*>,
) : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    return when (classId) {
      // Shifts by the state's value plus f0 horizontally, and by f0 vertically.
      0 -> {
        // Case 0 ignores p1. A state of 12.4 with f0 = 3 gives IntOffset(15, 3).
        val floatValue = (f1.value as Number).toFloat()
        val offset = f0
        IntOffset((floatValue + offset).roundToInt(), offset.roundToInt())
      }

      // Scales by the state's value, flattening vertically as f0 grows.
      else -> {
        val scope = p1 as GraphicsLayerScope
        val state = f1
        // With f0 = 2 and a state of 1.0, scaleX is 1.0 and scaleY is 0.8.
        scope.scaleX = (state.value as Number).toFloat()
        val floatValue = (state.value as Number).toFloat()
        scope.scaleY = (1.0f - f0 * 0.1f) * floatValue
        Unit
      }
    }
  }
}
