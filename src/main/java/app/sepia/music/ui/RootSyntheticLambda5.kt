/*
 * Re-invokes one of eleven composables, picked by classId, with two arguments captured at
 * construction. Each argument is cast to the type that composable expects, and the composer is
 * passed through together with the stored changed bits ORed with 1 and run through
 * updateChangedFlags. Since the arguments are kept from the first call, every re-invocation reuses
 * them unchanged. A classId paired with arguments of the wrong types only fails at invoke time,
 * with a ClassCastException from the cast.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.tracing.Trace

import app.sepia.music.player.PlayerUi

import coil.ImageLoaders
import coil.util._Contexts

import kotlin.math.MathKt

/**
 * first and second are held untyped, and classId alone decides their real types; for example, id 1
 * expects a String message and a Function0 callback for ErrorBox.
 */
class RootSyntheticLambda5(
  private val first: Any?,
  private val second: Any?,
  private val changed: Int,
  private val classId: Int
) : Function2<ComposerImpl, Int, Unit> {

  override fun invoke(p1: ComposerImpl, p2: Int) {
    when (classId) {
      0 -> {
        ImageLoaders.DetailHost(first as Dest, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      1 -> {
        ErrorBox(first as String, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      2 -> {
        EmptyHint(first as String, second as Modifier, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      3 -> {
        _Contexts.SongListHost(first as Dest.Songs, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      4 -> {
        // Here second must be a Function1 that takes Unit, unlike the Function0 callbacks in most
        // other branches.
        PlSwipeSpacer(first as Modifier, second as Function1<Unit, Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      5 -> {
        MathKt.PodcastShowScreen(first as Dest.PodcastShow, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      6 -> {
        // The only branch that pairs a view model with a list scroll state instead of a callback.
        SearchScreen(first as SearchViewModel, second as LazyListState, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      7 -> {
        // second is composable content, passed as a ComposableLambdaImpl for SettingBlock to
        // render.
        Trace.SettingBlock(first as String, second as ComposableLambdaImpl, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      8 -> {
        AddToPlaylistSheet(first as List<Playlist>, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      9 -> {
        SongMenuSheet(first as MenuTarget, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
      else -> {
        // Handles id 10 and every unlisted id, so an unexpected id reaches QueueSheet and fails on
        // the cast unless first is a PlayerUi.
        QueueSheet(first as PlayerUi, second as Function0<Unit>, p1,
            AnchoredGroupPath.updateChangedFlags(changed or 1))
      }
    }
  }
}
