/*
 * Runs tap detection and passes each tap to a SeekBarTapLambda built from the pointer scope and the
 * callback holder.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

class GradientSpectrumSliderTapInput(onChange: MutableState<(Float) -> Unit>) : suspend (PointerInputScope) -> Unit {

    private final val `$onChange`: MutableState<(Float) -> Unit>

    init {
        this.`$onChange` = onChange
    }

    /**
     * The MutableState holder is passed on, not its current lambda, and one handler serves every
     * tap.
     */
    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(
            onTap = SeekBarTapLambda(
                pointerInputScope,
                `$onChange`
            )
        )
    }
}
