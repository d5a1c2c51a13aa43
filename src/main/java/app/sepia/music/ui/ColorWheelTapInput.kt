/*
 * Runs tap detection on the colour wheel area and hands every tap to one AccountScreenLambda1 (colour-wheel mode). That
 * handler is built from the pointer scope and the hue, saturation, brightness and callback
 * holders. The state objects themselves are passed on, so the handler works on the same instances
 * this object was given.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope

class ColorWheelTapInput(
    hue: MutableFloatState,
    sat: MutableFloatState,
    value: MutableFloatState,
    onUpdate: MutableState<(Color) -> Unit>
) : suspend (PointerInputScope) -> Unit {

    private final val `$hue`: MutableFloatState
    private final val `$onUpdate`: MutableState<(Color) -> Unit>
    private final val `$sat`: MutableFloatState
    private final val `$value`: MutableFloatState

    init {
        this.`$hue` = hue
        this.`$sat` = sat
        this.`$value` = value
        this.`$onUpdate` = onUpdate
    }

    /**
     * Suspends for as long as tap detection runs, and the one handler built here receives every
     * tap.
     */
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onTap = AccountScreenLambda1(
                pointerInputScope,
                `$hue`,
                `$sat`,
                `$value`,
                `$onUpdate`
            )
        )
    }
}
