/*
 * On click, either calls an index callback with globalIdx or has Graph.player play a song queue
 * starting at globalIdx.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import java.util.ArrayList

/** [onPlay] is an index callback for [classId] 0, otherwise the song list to queue from [globalIdx]. */
class SpeedDialClick(
    private val onPlay: Any,
    private val globalIdx: Int,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            // onPlay must match classId, or the cast fails when clicked.
            0 -> (onPlay as (Int) -> Unit)(globalIdx)
            else -> Graph.player.playQueue(globalIdx, onPlay as ArrayList<Song>)
        }
    }
}
