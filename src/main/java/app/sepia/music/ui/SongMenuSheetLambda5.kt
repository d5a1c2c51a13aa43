/*
 * Captures what is needed both to dismiss the song sheet and to change the song's download. On
 * invocation it passes closeSongMenuSheet the sheet's scope, state and dismiss callback, plus a
 * follow-up block that builds and runs a SongMenuSheetLambda27.
 */
package app.sepia.music.ui

import androidx.compose.material3.SheetState

import app.sepia.music.data.Song

import kotlinx.coroutines.CoroutineScope

/**
 * Closes the song sheet, then starts or removes the song's download.
 */
public class SongMenuSheetLambda5 : () -> Unit {
  private val downloaded: Boolean

  private val queued: Boolean

  private val song: Song

  private val actions: SepiaRootActions

  private val scope: CoroutineScope

  private val state: SheetState

  private val function: () -> Unit

  public constructor(
    downloaded: Boolean,
    queued: Boolean,
    song: Song,
    actions: SepiaRootActions,
    scope: CoroutineScope,
    state: SheetState,
    function: () -> Unit,
  ) : super() {
    this.downloaded = downloaded
    this.queued = queued
    this.song = song
    this.actions = actions
    this.scope = scope
    this.state = state
    this.function = function
  }

  public override operator fun invoke() {
    closeSongMenuSheet(scope, state, function) {
      // announceRemoval is false here, so a removal started from this path shows no toast, while
      // starting a download still toasts.
      SongMenuSheetLambda27(downloaded, queued, song, actions, false).invoke()
    }
  }
}
