/*
 * Packs two unrelated callbacks into one class with untyped fields; each constructor fixes kind
 * and decides which value lands in which slot. Kind 0 forwards its song, quality id, label,
 * actions and player state into a kind 2 SongMenuSheetLambda7 and runs it after closeSongMenuSheet
 * dismisses the sheet. Kind 1 guards and launches accountScreenSync, sharing the syncing and error
 * states with it.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.sepia.music.data.Song
import app.sepia.music.player.PlayerUi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shared body of two callbacks, selected by [kind]: 0 closes the song sheet
 * and then applies a stream quality, 1 starts an account sync unless one
 * is already running.
 */
public class SongMenuSheetLambda9 : () -> Unit {
  private val kind: Int

  /**
   * Holds the song for kind 0 and the CoroutineScope for kind 1; the type in every untyped slot
   * depends on kind in the same way.
   */
  private val first: Any?

  private val second: Any?

  private val actions: SepiaRootActions

  private val fourth: Any?

  private val state: State<*>

  private val sixth: Any?

  private val seventh: Any?

  private val eighth: Any?

  public constructor(
    song: Song,
    qualityId: String,
    actions: SepiaRootActions,
    label: String,
    playerUi: State<PlayerUi>,
    scope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
  ) : super() {
    this.kind = 0
    this.first = song
    this.second = qualityId
    this.actions = actions
    this.fourth = label
    this.state = playerUi
    this.sixth = scope
    this.seventh = sheetState
    this.eighth = onDismiss
  }

  public constructor(
    scope: CoroutineScope,
    syncing: MutableState<Boolean>,
    error: MutableState<String?>,
    account: MutableState<*>,
    token: MutableState<*>,
    status: MutableState<*>,
    lastSync: MutableState<*>,
    actions: SepiaRootActions,
  ) : super() {
    this.kind = 1
    this.first = scope
    this.state = syncing
    this.second = error
    this.fourth = account
    this.sixth = token
    this.seventh = status
    this.eighth = lastSync
    this.actions = actions
  }

  @Suppress("UNCHECKED_CAST")
  public override operator fun invoke() {
    when (kind) {
      0 -> {
        // The arguments land in SongMenuSheetLambda7's second, first, third, fourth and fifth
        // slots, matching what its kind 2 branch reads.
        val lambda = SongMenuSheetLambda7(first as Song, second as String, actions, fourth as String, state, 2)
        closeSongMenuSheet(sixth as CoroutineScope, seventh as SheetState, eighth as () -> Unit, lambda)
      }
      else -> {
        val syncing = state as MutableState<Boolean>
        if (!syncing.value) {
          // syncing is set before the launch, so a second call that arrives before the coroutine
          // starts already sees true and does nothing.
          syncing.value = true
          val error = second as MutableState<String?>
          error.value = null
          val account = fourth as MutableState<*>
          val token = sixth as MutableState<*>
          val status = seventh as MutableState<*>
          val lastSync = eighth as MutableState<*>
          (first as CoroutineScope).launch {
            accountScreenSync(account, token, status, lastSync, syncing, actions, error)
          }
        }
      }
    }
  }
}
