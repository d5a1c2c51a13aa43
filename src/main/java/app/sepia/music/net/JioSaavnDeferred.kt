/*
 * Asks the source's JioSaavn client for the best match to the song's title, artist and duration at
 * the target bitrate, and runCatching turns any thrown exception into null.
 */
package app.sepia.music.net

import app.sepia.music.data.Song

/** Deferred JioSaavn match for a song at the target bitrate; null when it fails. */
internal class JioSaavnDeferred(
  internal val source: MusicSource,
  internal val song: Song,
  internal val targetKbps: Int,

  ) {
  suspend operator fun invoke(): Resolved? =
    runCatching {
      source.jioSaavn.findBestMatch(
        song.title,
        song.artist,
        song.durationSec,
        targetKbps
      )
    }.getOrNull()
}
