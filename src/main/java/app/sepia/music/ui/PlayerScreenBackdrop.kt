/*
 * Replays a stored PlBackdrop call: invoke casts its first argument to the Composer and passes it
 * along with the captured values.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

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
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        // Setting bit 0 of the flags forces this replay to recompose rather than skip.
        PlBackdrop(title, look, subtitle, primary, secondary, tertiary, enabled, active, composer, updateChangedFlags(flags or 1))
    }
}
