/*
 * Bundles several unrelated no-argument actions into one class, with classId selecting which one
 * runs and the four untyped fields cast to whatever that branch needs. The branches cover
 * committing a nav-bar drag to a tab, applying a chosen account, saving songs to a playlist,
 * saving or unsaving a
 * podcast show, and closing the song menu sheet with a follow-up action. Callers must pass field
 * types that match the classId, because a mismatch fails with a ClassCastException at invoke time.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.data.UserAccount

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NavBarActionLambda(
  private val f0: Any?,
  private val f1: Any?,
  private val f2: Any?,
  private val f3: Any?,
  private val classId: Int,
) : Function0<Any?> {
  /**
   * Takes the two states before f1 and reorders them into the primary constructor's f0, f1, f2, f3
   * layout.
   */
  constructor(
    f0: Any?,
    f2: MutableState<*>,
    f3: MutableState<*>,
    f1: Any?,
    classId: Int,
  ) : this(f0, f1, f2, f3, classId)

  @Suppress("UNCHECKED_CAST")
  override fun invoke(): Any? {
    return when (classId) {
      // Commits the dragged nav bar position as the selected tab.
      0 -> {
        // The fractional drag position is rounded and clamped to a valid tab. With 4 tabs, 2.6
        // gives 3, 5.2 is clamped to 3, and -0.4 gives 0. The dragging flag is cleared before the
        // selection callback runs.
        val index = (f1 as MutableFloatState).floatValue.roundToInt()
            .coerceIn(0, (f0 as List<*>).lastIndex)
        (f2 as MutableState<Boolean>).value = false
        ((f3 as MutableState<*>).value as (Int) -> Any?).invoke(index)
        Unit
      }

      // Stores the account's email in f2, closes the f3 dialog flag and clears the f1 state.
      2 -> {
        val email = (f0 as UserAccount).email
        (f2 as MutableState<String?>).value = email
        (f3 as MutableState<Boolean>).value = false
        (f1 as MutableState<Any?>).value = null
        Unit
      }

      // The dialog is closed and the current song list read before the save starts. launch returns
      // at once, so the toast appears without waiting for the IO work to finish.
      3 -> {
        (f2 as MutableState<Boolean>).value = false
        val songs = (f3 as MutableState<*>).value as List<*>
        val name = f1 as String
        Graph.scope.launch(Dispatchers.IO) { createPlaylistWith(name, songs as List<Song>) }
        (f0 as SepiaRootActions).toast("Saved to your playlists")
        Unit
      }

      // Saves or unsaves the podcast show on the IO dispatcher in the given scope, passing the
      // description state and actions for the coroutine to use.
      4 -> {
        val state = f2 as MutableState<*>
        val actions = f3 as SepiaRootActions
        val show = f1 as Dest.PodcastShow
        (f0 as CoroutineScope).launch(Dispatchers.IO) { togglePodcastSave(show, state as MutableState<String>, actions) }
        Unit
      }

      // Closes the song menu sheet through closeSongMenuSheet, with a settings action built from
      // the root actions.
      5 -> {
        val actions = f0 as SepiaRootActions
        val action = SettingsActionsLambda(actions, 20)
        closeSongMenuSheet(f1 as CoroutineScope, f2 as SheetState, f3 as () -> Unit, action)
        Unit
      }

      else -> {
        // Closes the song menu sheet with a player-screen action bound to this song.
        val song = f0 as Song
        val action = PlayerScreenSongAction(song, 2)
        closeSongMenuSheet(f1 as CoroutineScope, f2 as SheetState, f3 as () -> Unit, action)
        Unit
      }
    }
  }
}
