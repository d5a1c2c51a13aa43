/*
 * Runs one song action picked by classId: 0 toggles its like on the IO dispatcher, and 1 records
 * history before starting radio. Any other classId toggles the like as well, through
 * songMenuToggleLike.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlayerScreenSongAction(
    private val song: Song?,
    private val classId: Int
) : () -> Unit {

    override fun invoke() { when (classId) {
        0 -> { if (song != null) { Graph.scope.launch(Dispatchers.IO) { toggleLike(song) } }; Unit }
        // Only case 0 tolerates a null song; case 1 and the fallback throw on null through the !!
        // operator.
        1 -> { recordSongHistory(song!!); Graph.player.playRadio(song); Unit }
        else -> { Graph.scope.launch(Dispatchers.IO) { songMenuToggleLike(song!!) }; Unit }
    } }
}
