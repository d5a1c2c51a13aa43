/*
 * Click action for a queue row. A classId of 0 jumps to the item at index and plays it; any other
 * value removes that item from the queue.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

class QueueSheetItemAction(
    private val index: Int,
    private val classId: Int
) : () -> Unit {
    override fun invoke(): Unit {
        closureMain(classId, index)
    }

    private fun closureMain(classId: Int, index: Int) {
        when (classId) {
            0 -> {
                val player = Graph.player
                // Position 0L starts the chosen item from its beginning.
                player.exo.seekTo(index, 0L)
                player.exo.play()
            }
            else -> Graph.player.exo.removeMediaItem(index)
        }
    }
}
