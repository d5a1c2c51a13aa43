/*
 * Runs tap detection in the slider's pointer input block; a tap's height on the track becomes a
 * level in -1500..1500 for onChange, as a drag step does.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.roundToInt

/** Pointer input block that handles taps on the equalizer slider. */
class EqSliderTapInput(
  private val onChange: (Int) -> Unit,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(onTap = { onChange(((1f - (it.y / scope.size.height).coerceIn(0f, 1f)) * 3000f - 1500f).roundToInt()) })
  }
}
