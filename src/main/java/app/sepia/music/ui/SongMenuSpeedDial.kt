/*
 * Awaits the repository's Speed Dial toggle, whose Boolean result picks the toast text, which is
 * shown after switching to Dispatchers.Main.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pins [song] to or removes it from Speed Dial, then reports the result on
 * the main thread.
 */
public suspend fun songMenuSpeedDial(song: Song, act: SepiaRootActions) {
  val pinned: Boolean = Graph.repo.toggleSpeedDial(song)
  withContext(Dispatchers.Main) {
    act.toast(if (pinned) "Pinned to Speed Dial" else "Removed from Speed Dial")
  }
}
