/*
 * Click action for song-menu entries. Each entry closes the sheet through closeSongMenuSheet and
 * hands over a PlayerScreenQueueAction built for this song.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState
import app.sepia.music.data.Song
import kotlinx.coroutines.CoroutineScope

class SongMenuSheetAction(
    private val song: Song,
    private val actions: SepiaRootActions,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onDismiss: () -> Unit,
    private val classId: Int
) : () -> Unit {
    /**
     * The secondary constructor takes actions before song and forwards to the primary one, so both
     * argument orders build the same action.
     */
    constructor(
        actions: SepiaRootActions,
        song: Song,
        scope: CoroutineScope,
        sheetState: SheetState,
        onDismiss: () -> Unit,
        classId: Int
    ) : this(song, actions, scope, sheetState, onDismiss, classId)

    override fun invoke(): Unit {
        closureMain(classId)
    }

    private fun closureMain(classId: Int) {
        // The classId picks the PlayerScreenQueueAction code: 0 gives 4 (add to queue), 1 gives 5
        // (play next), 2 gives 7 (add to playlist), 3 gives 3 (speed dial), and any other value
        // gives 6 (more from the artist). Codes 7 and 6 use the actions-first constructor.
        when (classId) {
            0 -> closeSongMenuSheet(scope, sheetState, onDismiss, PlayerScreenQueueAction(song, actions, 4))
            1 -> closeSongMenuSheet(scope, sheetState, onDismiss, PlayerScreenQueueAction(song, actions, 5))
            2 -> closeSongMenuSheet(scope, sheetState, onDismiss, PlayerScreenQueueAction(actions, song, 7))
            3 -> closeSongMenuSheet(scope, sheetState, onDismiss, PlayerScreenQueueAction(song, actions, 3))
            else -> closeSongMenuSheet(scope, sheetState, onDismiss, PlayerScreenQueueAction(actions, song, 6))
        }
    }
}
