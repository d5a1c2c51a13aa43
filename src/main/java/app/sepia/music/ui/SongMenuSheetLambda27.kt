/*
 * A no-argument callback that picks removal or enqueueing from the downloaded and queued flags
 * captured at construction, not from a fresh check of Downloads. Only the removal path honours
 * announceRemoval; enqueueing always toasts.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song
import app.sepia.music.work.Downloads

/**
 * Starts downloading [song], or cancels and removes its download when it is
 * already downloaded or queued. [announceRemoval] also toasts the removal.
 */
public class SongMenuSheetLambda27 : () -> Unit {
  private val downloaded: Boolean

  private val queued: Boolean

  private val song: Song

  private val actions: SepiaRootActions

  private val announceRemoval: Boolean

  public constructor(
    downloaded: Boolean,
    queued: Boolean,
    song: Song,
    actions: SepiaRootActions,
    announceRemoval: Boolean,
  ) : super() {
    this.downloaded = downloaded
    this.queued = queued
    this.song = song
    this.actions = actions
    this.announceRemoval = announceRemoval
  }

  public override operator fun invoke() {
    // Either flag alone selects removal, so a song that is only queued is removed rather than
    // enqueued again.
    if (downloaded || queued) {
      Downloads.remove(song.id)
      if (announceRemoval) {
        actions.toast("Download removed")
      }
    } else {
      Downloads.enqueue(listOf(song))
      actions.toast("Downloading…")
    }
  }
}
