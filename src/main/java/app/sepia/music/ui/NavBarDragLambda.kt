/*
 * Handles pointer drags for two widgets. classId 0 maps the x position along the nav bar to a
 * fractional tab index, stores it for the drag indicator and selects the nearest tab as the finger
 * moves. The other mode treats the node as a colour wheel and turns the pointer into hue and
 * saturation for emitHsv. Each public constructor fixes its classId and reorders
 * its arguments into the private field layout.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.roundToInt

class NavBarDragLambda private constructor(
  private val f0: PointerInputScope,
  private val f1: Any?,
  private val f2: MutableFloatState,
  private val f3: MutableState<*>,
  private val f4: MutableState<*>,
  private val classId: Int,
) : Function2<PointerInputChange, Any?, Unit> {
  /**
   * Colour-wheel mode: the second argument becomes f2 and the third f1, and classId is 1.
   */
  constructor(
    node: PointerInputScope,
    f2: MutableFloatState,
    f1: MutableFloatState,
    f4: MutableFloatState,
    f3: MutableState<*>,
  ) : this(node, f1, f2, f3, f4, 1)

  /**
   * Nav-bar mode: tabs, drag position, current selection and the selection callback, with classId
   * 0.
   */
  constructor(
    node: PointerInputScope,
    tabs: List<*>,
    dragPos: MutableFloatState,
    currentSelected: MutableState<*>,
    onSelect: MutableState<*>,
  ) : this(node, tabs, dragPos, currentSelected, onSelect, 0)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(p1: PointerInputChange, p2: Any?) {
    val change = p1
    when (classId) {
      // Maps the pointer's x position to a fractional tab index and selects the nearest tab.
      0 -> {
        change.consume()
        // Subtracting 0.5 puts each tab's centre on a whole index. Width 400, x 250 and 4 tabs
        // give 0.625 × 4 - 0.5 = 2.0, which is tab 2.
        val fraction = change.position.x / f0.size.width
        val tabs = f1 as List<*>
        val raw = (fraction * tabs.size - 0.5f).coerceIn(
            0.0f,
            (tabs.size - 1).toFloat(),
        )
        f2.floatValue = raw
        val idx = raw.roundToInt().coerceIn(0, tabs.lastIndex)
        // The callback fires only when the nearest tab changes, not on every move within the same
        // tab.
        if (idx != (f3.value as Number).toInt()) {
          (f4.value as (Int) -> Any?).invoke(idx)
        }
      }

      // Hue comes from the pointer's angle around the wheel centre, saturation from its distance.
      else -> {
        change.consume()
        // The centre is taken at half the width on both axes, which assumes a square wheel.
        val radius = f0.size.width / 2.0f
        val position = change.position
        val dx = position.x - radius
        val dy = position.y - radius
        val satClamped = hypot(dx.toDouble(), dy.toDouble()).toFloat().coerceAtMost(radius)
        // Screen y grows downward, so a pointer straight above the centre gives atan2 = -90°,
        // which the next line maps to 270°.
        val rawHue = (atan2(dy.toDouble(), dx.toDouble()).toFloat() * 180.0 / PI).toFloat()
        val hue = if (rawHue < 0.0f) rawHue + 360.0f else rawHue
        // Distance is clamped to the radius first, so dragging outside the wheel still gives full
        // saturation 1.
        val sat = (satClamped / radius).coerceIn(0.0f, 1.0f)
        emitHsv(
            f2,
            f1 as MutableFloatState,
            f4 as MutableFloatState,
            f3 as MutableState<(Color) -> Unit>,
            hue,
            sat,
        )
      }
    }
  }
}
