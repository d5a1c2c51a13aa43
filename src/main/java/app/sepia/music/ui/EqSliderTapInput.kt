/*
 * Runs tap detection in the slider's pointer input block and hands each tap to PointerTapLambda
 * with the scope, 4 and onChange.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer input block that handles taps on the equalizer slider. */
class EqSliderTapInput(
  private val onChange: (Int) -> Unit,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(onTap = PointerTapLambda(scope, 4, onChange))
  }
}
