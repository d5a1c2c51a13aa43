/*
 * Replays a stored PlBackdrop call with the captured values; the Long colors are packed Color
 * values.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PlayerScreenBackdrop(
    private val title: String,
    private val look: Look,
    private val subtitle: String,
    private val primary: Long,
    private val secondary: Long,
    private val tertiary: Long,
    private val enabled: Boolean,
    private val active: Boolean,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        PlBackdrop(title, look, subtitle, Color(primary.toULong()), Color(secondary.toULong()), Color(tertiary.toULong()), enabled, active)
    }
}
