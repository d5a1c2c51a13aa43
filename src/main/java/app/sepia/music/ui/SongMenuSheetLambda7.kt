/*
 * A single callback class whose constructors pack differently typed values into untyped fields,
 * which invoke casts back according to kind. Kinds 0 and 3 hand a NameDialogActions (remove
 * from the playlist, share) to
 * closeSongMenuSheet as the step after dismissal. Kind 1 reads drag offsets and launches
 * mini-player animations in the captured scope. Kind 2 saves the chosen quality and reloads the
 * current item in place when the sheet's song is current. The casts only succeed when the
 * constructor used matches what that kind reads.
 */
package app.sepia.music.ui

import android.content.Context

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import java.io.Serializable

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared body of several callbacks, selected by [kind]:
 * 0 and 3 close the song sheet and then remove the song from its playlist or share it,
 * 1 finishes a mini-player drag, 2 applies a stream quality.
 */
public class SongMenuSheetLambda7 : () -> Unit {
  /**
   * Values 0, 1 and 2 pick their own branch in invoke; any other value takes the else branch,
   * which shares the song with a Context.
   */
  private val kind: Int

  private val first: Any?

  private val second: Any?

  private val third: Any?

  private val fourth: Any?

  private val fifth: Any?

  public constructor(
    song: Song,
    first: Any?,
    third: Any?,
    fourth: Any?,
    fifth: Any?,
    kind: Int,
  ) : super() {
    // The song goes into second, which is where kinds 0, 2 and 3 read it.
    this.kind = kind
    this.second = song
    this.first = first
    this.third = third
    this.fourth = fourth
    this.fifth = fifth
  }

  public constructor(
    first: Serializable,
    second: Any?,
    scope: CoroutineScope,
    fourth: Any?,
    fifth: Any?,
    kind: Int,
  ) : super() {
    this.kind = kind
    this.first = first
    this.second = second
    this.third = scope
    this.fourth = fourth
    this.fifth = fifth
  }

  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke() {
    when (kind) {
      0 -> {
        val lambda = NameDialogActions(first as Long, 7, second as Song)
        closeSongMenuSheet(third as CoroutineScope, fourth as SheetState, fifth as () -> Unit, lambda)
      }
      1 -> {
        val width = (fifth as MutableFloatState).floatValue
        val dragAxis = first as Ref.IntRef
        val scope = third as CoroutineScope
        val offsetX = second as Animatable<Float, AnimationVector1D>
        // A wide enough horizontal drag swipes the mini player away; a long downward one pulls it.
        if (dragAxis.element == 1 && abs(offsetX.value) > 0.2f * width) {
          // For a width of 400 the threshold is 80: an offset of -100 passes it and gives
          // direction 1, while +100 gives -1.
          val direction = if (offsetX.value < 0f) 1 else -1
          scope.launch { miniPlayerSwipeAway(offsetX, direction, width) }
        } else {
          val offsetY = fourth as Animatable<Float, AnimationVector1D>
          if (dragAxis.element == 2 && offsetY.value > 70f) {
            scope.launch { miniPlayerPullDown(offsetY) }
          } else {
            // When neither threshold is met, both offsets animate back, each in its own coroutine.
            scope.launch { miniPlayerResetX(offsetX) }
            scope.launch { miniPlayerResetY(offsetY) }
          }
        }
      }
      2 -> {
        val current = (fifth as State<PlayerUi>).value.song
        val qualityId = first as String
        // If the sheet's song is not the current one, only the preference is saved.
        if (current?.id == (second as Song).id) {
          val player = Graph.player
          Graph.prefs.quality = qualityId
          val exo = player.exo
          val item = exo.currentMediaItem
          if (item != null) {
            // Reload the playing item so the new quality applies at the same position.
            val mediaId = item.mediaId
            val index = exo.currentMediaItemIndex
            // A negative position is clamped to 0, so seekTo never receives one.
            val position = exo.currentPosition.coerceAtLeast(0L)
            val playWhenReady = exo.playWhenReady
            Graph.source.urlCache.remove(mediaId)
            // The index is checked against the item count before the replace and seek;
            // refresh(false) runs either way.
            if (index >= 0 && index < exo.mediaItemCount) {
              exo.replaceMediaItem(index, item)
              exo.seekTo(index, position)
              exo.prepare()
              exo.playWhenReady = playWhenReady
            }
            player.refresh(false)
          }
        } else {
          Graph.prefs.quality = qualityId
        }
        (third as SepiaRootActions).toast("Quality: ${fourth as String}")
      }
      else -> {
        val lambda = NameDialogActions(second as Song, 6, first as Context)
        closeSongMenuSheet(third as CoroutineScope, fourth as SheetState, fifth as () -> Unit, lambda)
      }
    }
  }
}
