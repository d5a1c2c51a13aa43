/*
 * Re-invokes one of eleven composables, picked by classId, with two arguments captured at
 * construction. Each argument is cast to the type that composable expects. Since the arguments are kept from the first call, every re-invocation reuses
 * them unchanged. A classId paired with arguments of the wrong types only fails at invoke time,
 * with a ClassCastException from the cast.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

/**
 * first and second are held untyped, and classId alone decides their real types; for example, id 1
 * expects a String message and a Function0 callback for ErrorBox.
 */
class RootSyntheticLambda5(
  private val first: Any?,
  private val second: Any?,
  private val changed: Int,
  private val classId: Int
) {

  @Composable
  operator fun invoke() {
    when (classId) {
      0 -> {
        DetailHost(first as Dest, second as () -> Unit)
      }
      1 -> {
        ErrorBox(first as String, second as () -> Unit)
      }
      2 -> {
        EmptyHint(first as String, second as Modifier)
      }
      3 -> {
        SongListHost(first as Dest.Songs, second as () -> Unit)
      }
      4 -> {
        // Here second must be a Function1, unlike the Function0 callbacks in most
        // other branches.
        PlSwipeSpacer(first as Modifier, second as (Int) -> Unit)
      }
      5 -> {
        PodcastShowScreen(first as Dest.PodcastShow, second as () -> Unit)
      }
      6 -> {
        // The only branch that pairs a view model with a list scroll state instead of a callback.
        SearchScreen(first as SearchViewModel, second as LazyListState)
      }
      7 -> {
        // second is composable content, for SettingBlock to
        // render.
        SettingBlock(first as String, second as @Composable ColumnScope.() -> Unit)
      }
      8 -> {
        AddToPlaylistSheet(first as List<Song>, second as () -> Unit)
      }
      9 -> {
        SongMenuSheet(first as MenuTarget, second as () -> Unit)
      }
      else -> {
        // Handles id 10 and every unlisted id, so an unexpected id reaches QueueSheet and fails on
        // the cast unless first is a PlayerUi.
        QueueSheet(first as PlayerUi, second as () -> Unit)
      }
    }
  }
}
