/*
 * Replays a stored PlBackdrop call with the captured values.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class PlayerScreenBackdrop(
    private val title: String,
    private val look: Look,
    private val subtitle: String,
    private val primary: Color,
    private val secondary: Color,
    private val tertiary: Color,
    private val enabled: Boolean,
    private val active: Boolean,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        PlBackdrop(title, look, subtitle, primary, secondary, tertiary, enabled, active)
    }
}
