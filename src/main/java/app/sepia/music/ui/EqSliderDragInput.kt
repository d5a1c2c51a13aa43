/*
 * Runs drag detection in the slider's pointer input block. Each drag step goes to
 * EqVerticalSliderDragLambda with kind 0, which sends a level to onChange.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer input block that updates the equalizer slider while dragging. */
class EqSliderDragInput(
  private val onChange: (Int) -> Unit,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectDragGestures(onDrag = EqVerticalSliderDragLambda(scope, onChange, 0))
  }
}
