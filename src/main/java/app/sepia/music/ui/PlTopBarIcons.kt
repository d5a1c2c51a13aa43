/*
 * Wraps each player top-bar icon in a small class that captures a Look and, when invoked as a
 * composable, draws a rounded Material icon tinted with look.fg. Callers build an instance once
 * and call it like a function. The description string also serves as the accessibility label.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PlTopBarCloseIcon(private val look: Look) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Rounded.KeyboardArrowDown, "Close player", Modifier.size(30.dp), tint = look.fg)
    }
}

class PlTopBarPreviousIcon(private val look: Look) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Rounded.SkipPrevious, "Previous", Modifier.size(36.dp), tint = look.fg)
    }
}

class PlTopBarMoreIcon(private val look: Look) {
    @Composable
    operator fun invoke() {
        Icon(Icons.Rounded.MoreVert, "More", tint = look.fg)
    }
}

class PlTopBarEqualizerIcon(private val look: Look) {
    @Composable
    operator fun invoke() {
        // Only the equalizer icon dims the foreground, to 85% alpha. The More and Equalizer icons
        // keep Icon's default size instead of a fixed dp.
        Icon(Icons.Rounded.Equalizer, "Equalizer & DSP", tint = look.fg.copy(alpha = 0.85f))
    }
}
