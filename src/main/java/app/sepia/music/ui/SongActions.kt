/*
 * The song menu's actions. Each closes the sheet first and then runs its follow-up: the queue and
 * playlist actions through SongMenuSheetAction, a download change through SongMenuSheetLambda5, a
 * stream quality through SongMenuSheetLambda9, StandBy and like through NavBarActionLambda, and
 * removal from a playlist and sharing through SongMenuSheetLambda7.
 */
package app.sepia.music.ui

import android.content.Context
import androidx.compose.material3.SheetState
import androidx.compose.runtime.State

import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import kotlinx.coroutines.CoroutineScope

/** The actions of one open sheet; select closes it through the scope, sheet and onDismiss given here. */
class SongActions(
    private val actions: SepiaRootActions, private val playerUi: State<PlayerUi>,
    private val scope: CoroutineScope, private val sheet: SheetState, private val onDismiss: () -> Unit,
) {
    fun playNext(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) = SongMenuSheetAction(song, actions, scope, sheet, onDismiss, 1)()
    fun addToQueue(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) = SongMenuSheetAction(song, actions, scope, sheet, onDismiss, 0)()
    fun addToPlaylist(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) = SongMenuSheetAction(song, actions, scope, sheet, onDismiss, 2)()
    fun togglePin(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) = SongMenuSheetAction(song, actions, scope, sheet, onDismiss, 3)()
    fun moreFromArtist(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) = SongMenuSheetAction(song, actions, scope, sheet, onDismiss, 4)()
    fun download(song: Song, isDone: Boolean, busy: Boolean, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) =
        SongMenuSheetLambda5(isDone, busy, song, actions, scope, sheet, onDismiss)()
    fun standBy(scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) { NavBarActionLambda(actions, scope, sheet, onDismiss, 5)() }

    /** Saves the stream quality (a tier id of the quality page) and reloads the song if it is playing. */
    fun select(song: Song, qualityId: String) =
        SongMenuSheetLambda9(song, qualityId, actions, qualityName(qualityId), playerUi, scope, sheet, onDismiss)()
}

/** The quality page's name of a tier id. */
fun qualityName(id: String): String = when (id) {
    "lossless" -> "Lossless"
    "high" -> "Best"
    "balanced" -> "Balanced"
    else -> "Data Saver"
}

internal fun toggleLike(song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) {
    NavBarActionLambda(song, scope, sheet, onDismiss, 6)()
}

internal fun removeFromPlaylist(playlistId: Long, song: Song, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) =
    SongMenuSheetLambda7(song, playlistId, scope, sheet, onDismiss, 0)()

internal fun share(song: Song, ctx: Context, scope: CoroutineScope, sheet: SheetState, onDismiss: () -> Unit) =
    SongMenuSheetLambda7(song, ctx, scope, sheet, onDismiss, 3)()
