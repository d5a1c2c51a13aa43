/*
 * Replays a stored PlTitle call with the captured title, look, song, enabled flag and click
 * handlers, using the first invoke argument as the Composer.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import app.sepia.music.data.Song

internal class PlayerScreenTitle(
    private val title: String,
    private val look: Look,
    private val song: Song,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onLongClick: () -> Unit,
    private val flags: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(p0: Any?, p1: Any?) {
        val composer = p0 as Composer
        // The or 1 forces recomposition.
        PlTitle(title, look, song, enabled, onClick, onLongClick, composer, updateChangedFlags(flags or 1))
    }
}
