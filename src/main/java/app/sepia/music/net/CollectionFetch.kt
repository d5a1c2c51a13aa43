/*
 * Loads a YouTube playlist through NewPipe and turns its items into Songs via the source,
 * returning the title, uploader and song list.
 */
package app.sepia.music.net

import app.sepia.music.data.Song
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.playlist.PlaylistInfo

/**
 * Playlist/album page scrape. Follows up to 8 continuation pages so a long
 * playlist isn't cut off at the first page; songs are de-duplicated by id.
 */
internal class CollectionFetch(
  internal val url: String,
  internal val source: MusicSource,

  ) {
  suspend operator fun invoke(): CollectionData {
    val info = PlaylistInfo.getInfo(ServiceList.YouTube, url)
    val songs = mutableListOf<Song>()
    info.relatedItems.forEach { MusicSource.toSong(it)?.let { s -> songs += s } }
    var page = info.nextPage
    var pages = 0
    // With the first page read above, at most 9 pages are read in all.
    while (page != null && pages < 8) {
      val more = PlaylistInfo.getMoreItems(ServiceList.YouTube, url, page)
      more.items.forEach { MusicSource.toSong(it)?.let { s -> songs += s } }
      page = more.nextPage
      pages++
    }
    // distinctBy keeps each id's first occurrence in page order, and a null uploader becomes an
    // empty string.
    return CollectionData(info.name, info.uploaderName ?: "", songs.distinctBy { it.id })
  }
}
