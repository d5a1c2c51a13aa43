/*
 * Replays a stored PlTopBar call: invoke casts its first argument to the Composer and forwards the
 * title, look, flags, mode-change callback, four action handlers and AppConfig in declaration
 * order.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode

internal class PlayerScreenTopBar(
    private val title: String,
    private val look: Look,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val onChange: Function1<GlassMode, Unit>,
    private val onAction1: () -> Unit,
    private val onAction2: () -> Unit,
    private val onAction3: () -> Unit,
    private val onAction4: () -> Unit,
    private val config: AppConfig,
    private val flags: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        // Setting bit 0 of the changed flags forces recomposition instead of a skip.
        PlTopBar(title, look, enabled, selected, onChange, onAction1, onAction2, onAction3, onAction4, config, composer, updateChangedFlags(flags or 1))
    }
}
