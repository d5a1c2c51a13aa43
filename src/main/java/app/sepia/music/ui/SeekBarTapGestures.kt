/*
 * Routes single taps on the seek bar to SeekBarTapLambda, which turns each tap's x position into a
 * seek fraction.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.seekBarTapGestures(seekEnd: MutableState<(Float) -> Unit>) {
    detectTapGestures(onTap = SeekBarTapLambda(this, seekEnd))
}
