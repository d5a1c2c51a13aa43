/*
 * Reads only the first playlist page, with no continuation pages, and converts its items to Songs.
 */
package app.sepia.music.net

import app.sepia.music.data.Song
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.playlist.PlaylistInfo

/** Radio seed from a playlist. Keep it clean: audio-ish lengths only (drop tracks
 *  over 15 minutes or under one minute; unknown lengths are kept). */
internal class RadioGot(
  internal val url: String,
  internal val source: MusicSource
  ,

  ) {
  suspend operator fun invoke(): List<Song> = withContext(Dispatchers.IO) { PlaylistInfo.getInfo(ServiceList.YouTube, url) }
    .relatedItems
    .mapNotNull { MusicSource.toSong(it) }
    .filter { it.durationSec == 0L || it.durationSec in 60..900 }
}
