/*
 * Replays a stored PlArtwork call, forwarding the captured glass mode, float values, modifier and
 * mode-selection callback along with the Composer taken from the first invoke argument.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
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
    private val onSelect: Function1<GlassMode, Unit>,
    private val flags: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        // The argument order must match the parameters of PlArtwork; the or 1 sets the force bit
        // so the replay is not skipped.
        PlArtwork(title, look, subtitle, mode, enabled, active, values, modifier, onSelect, composer, updateChangedFlags(flags or 1))
    }
}
