/*
 * Replays a stored PlArtwork call, forwarding the captured glass mode, float values, modifier and
 * swipe callback.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.sepia.music.data.GlassMode

internal class PlayerScreenArtwork(
    private val title: String,
    private val look: Look,
    private val subtitle: String,
    private val mode: GlassMode,
    private val enabled: Boolean,
    private val active: Boolean,
    private val values: FloatArray,
    private val modifier: Modifier,
    private val onSelect: (Int) -> Unit,
    private val flags: Int
) {

    @Composable
    operator fun invoke() {
        // The argument order must match the parameters of PlArtwork.
        PlArtwork(title, look, subtitle, mode, enabled, active, values, modifier, onSelect)
    }
}
