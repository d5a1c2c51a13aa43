/*
 * Runs one queue or menu action for a song, picked by classId, against the shared Graph player and
 * the SepiaRootActions callbacks. Case 3 hands its work to Graph.scope on the IO dispatcher,
 * while the others run on the caller's thread. Every case except 0 requires a non-null song.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerController

import com.google.common.collect.ImmutableList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlayerScreenQueueAction(
    private val song: Song?,
    private val actions: SepiaRootActions,
    private val classId: Int
) : () -> Unit {

    /**
     * Same as the primary constructor, with the first two arguments swapped.
     */
    constructor(actions: SepiaRootActions, song: Song?, classId: Int) : this(song, actions, classId)

    override fun invoke() { when (classId) {
        // A null song makes case 0 do nothing.
        0 -> { if (song != null) { actions.openSongMenu(song) }; Unit }
        // The radio starts on this thread, where the player lives.
        1 -> { PlayerScreenSongAction(song, 1)(); Unit }
        // Case 2 and any unknown classId both set the pick list to just this song.
        2 -> { actions.pickSongsDelegate.value = listOf(song!!); Unit }
        3 -> { Graph.scope.launch(Dispatchers.IO) { songMenuSpeedDial(song!!, actions) }; Unit }
        4 -> {
            // An empty player starts a new queue; otherwise the song is appended.
            val player = Graph.player
            val p = player.exo
            if (p.mediaItemCount == 0) player.playQueue(0, listOf(song!!)) else p.addMediaItems(ImmutableList.of(PlayerController.itemFor(song!!)))
            actions.toast("Added to queue"); Unit
        }
        5 -> {
            // An empty player starts a new queue; otherwise the song goes right after the current item.
            val player = Graph.player
            val p = player.exo
            if (p.mediaItemCount == 0) player.playQueue(0, listOf(song!!))
            else p.addMediaItems(p.currentMediaItemIndex + 1, ImmutableList.of(PlayerController.itemFor(song!!)))
            actions.toast("Will play next"); Unit
        }
        6 -> { actions.searchFor(song!!.artist); Unit }
        else -> { actions.pickSongsDelegate.value = listOf(song!!); Unit }
    } }
}
