/*
 * Calls SongRow again with the song, its click and long-click callbacks, modifier, selection state
 * and text captured at construction. The mask passed on is the captured one with bit 0 set, the
 * changedFlags argument is not read, and flags is forwarded untouched.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import app.sepia.music.data.Song

internal class SongRowLambda(
    private val song: Song,
    private val onClick: Function0<Unit>,
    private val onLongClick: Function0<Unit>,
    private val modifier: Modifier,
    private val selected: Boolean,
    private val text: String,
    private val changed: Int,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        val changedFlags = updateChangedFlags(changed or 1)
        SongRow(song, onClick, onLongClick, modifier, selected, text, composer, changedFlags, flags)
    }

}
