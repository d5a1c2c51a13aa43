/*
 * Swallows taps: detectTapGestures consumes each touch, and the handler does nothing with it.
 */
package app.sepia.music.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.blockTouches() {
    detectTapGestures { /* swallow */ }
}
