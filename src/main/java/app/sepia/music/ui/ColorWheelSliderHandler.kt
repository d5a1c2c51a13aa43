/*
 * Turns one pointer position or slider value into an update of colour-picker state, with the
 * behaviour chosen by a kind number fixed at construction. The four-argument constructor sets kind
 * 3 and stores a pointer scope, a dragging flag, a float value and a callback holder. The
 * five-argument one stores hue, saturation, brightness and a colour callback holder in the same
 * fields for kinds 0 to 2, so each field's real type depends on the kind and is recovered by casts
 * in invoke.
 * emitHsv, shared by the wheel and its sliders, stores a new hue, saturation or
 * brightness and hands the resulting colour to the callback.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope

class ColorWheelSliderHandler : Function1<Any?, Unit> {

    /**
     * For kinds 0 to 2, $value holds hue, $state saturation, $updateOnChange brightness and
     * $dragging the colour callback holder.
     */
    private final val `$dragging`: MutableState<*>
    private final val `$kind`: Int
    private final val `$state`: Any
    private final val `$updateOnChange`: MutableState<*>
    private final val `$value`: MutableFloatState

    public constructor(
        state: PointerInputScope,
        dragging: MutableState<Boolean>,
        value: MutableFloatState,
        updateOnChange: MutableState<(Float) -> Unit>
    ) {
        this.`$kind` = 3
        this.`$value` = value
        this.`$state` = state
        this.`$updateOnChange` = updateOnChange
        this.`$dragging` = dragging
    }

    public constructor(
        hue: MutableFloatState,
        sat: MutableFloatState,
        value: MutableFloatState,
        onUpdate: MutableState<(Color) -> Unit>,
        kind: Int
    ) {
        this.`$kind` = kind
        this.`$value` = hue
        this.`$state` = sat
        this.`$updateOnChange` = value
        this.`$dragging` = onUpdate
    }

    // Kinds 0..2 update hue, saturation or value; any other kind handles a tap on the slider track.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (this.`$kind`) {
            0 -> {
                // Slider fraction scaled to degrees, e.g. 0.25 becomes hue 90.
                val f: Float = (value as Float) * 360.0f
                emitHsv(
                    this.`$value`,
                    this.`$state` as MutableFloatState,
                    this.`$updateOnChange` as MutableFloatState,
                    this.`$dragging` as MutableState<(Color) -> Unit>,
                    h = f
                )
                return
            }

            1 -> {
                emitHsv(
                    this.`$value`,
                    this.`$state` as MutableFloatState,
                    this.`$updateOnChange` as MutableFloatState,
                    this.`$dragging` as MutableState<(Color) -> Unit>,
                    s = (value as Float)
                )
                return
            }

            2 -> {
                emitHsv(
                    this.`$value`,
                    this.`$state` as MutableFloatState,
                    this.`$updateOnChange` as MutableFloatState,
                    this.`$dragging` as MutableState<(Color) -> Unit>,
                    v = (value as Float)
                )
                return
            }
        }
        // Tap position as a fraction of the width, clamped to 0..1: x = 150 on a 300px wide area
        // stores 0.5, and a negative x stores 0.
        val offset = value as Offset
        (this.`$dragging` as MutableState<Boolean>).value = true
        this.`$value`.floatValue =
            (offset.x / (this.`$state` as PointerInputScope).size.width).coerceIn(0.0f, 1.0f)
        (this.`$updateOnChange`.value as (Float) -> Unit).invoke(this.`$value`.floatValue)
    }
}

/** Stores the given hue, saturation and brightness (each defaults to its current value) and emits the colour. */
fun emitHsv(
    hue: MutableFloatState,
    sat: MutableFloatState,
    value: MutableFloatState,
    onUpdate: MutableState<(Color) -> Unit>,
    h: Float = hue.floatValue,
    s: Float = sat.floatValue,
    v: Float = value.floatValue,
) {
    hue.floatValue = h.coerceIn(0f, 360f)
    sat.floatValue = s.coerceIn(0f, 1f)
    value.floatValue = v.coerceIn(0f, 1f)
    onUpdate.value(Color.hsv(hue.floatValue, sat.floatValue, value.floatValue))
}
