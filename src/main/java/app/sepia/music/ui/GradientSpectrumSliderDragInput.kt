/*
 * Runs drag detection and passes each drag event to an EqVerticalSliderDragLambda built from the
 * pointer scope, the callback holder and the number 1.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class GradientSpectrumSliderDragInput(onChange: MutableState<(Float) -> Unit>) : suspend (PointerInputScope) -> Unit {

    private final val `$onChange`: MutableState<(Float) -> Unit>

    init {
        this.`$onChange` = onChange
    }

    /**
     * The MutableState holder is passed on, not its current lambda, and one handler serves every
     * drag.
     */
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectDragGestures(
            onDrag = EqVerticalSliderDragLambda(
                pointerInputScope,
                `$onChange`,
                1
            )
        )
    }
}
