/*
 * Calls SongRow again with the song, its click and long-click callbacks, modifier, selection state
 * and text captured at construction.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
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
) {

    @Composable
    operator fun invoke() {
        SongRow(song, onClick, onLongClick, modifier, selected, text)
    }

}
