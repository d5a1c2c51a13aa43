/*
 * Turns a free-text query into YouTube tracks and playlist groups. A query containing a video id
 * is resolved first to a single track. Otherwise the first search page is mapped to items, and
 * every track produced is passed to the source's rememberSong.
 */
package app.sepia.music.net

import app.sepia.music.data.Song
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class SearchYouTubeAudio(private val query: String, private val source: MusicSource, private val filter: String) {
    suspend operator fun invoke(): List<Item> {
        val q = query.trim()
        // Blank or whitespace-only queries return an empty list without any network call.
        if (q.isBlank()) return emptyList()
        // A query that contains a video id resolves straight to that single track.
        val id = MusicSource.ID_REGEX.find(q)?.groupValues?.get(1)
        if (id != null) {
            // A failed lookup yields null, so the code falls through to an ordinary search.
            val st = runCatching { StreamInfo.getInfo(ServiceList.YouTube, "https://www.youtube.com/watch?v=$id") }.getOrNull()
            if (st != null) {
                val art = MusicSource.art(st.thumbnails?.maxByOrNull { it.height }?.url)
                    ?: "https://i.ytimg.com/vi/$id/hqdefault.jpg"
                // The id gets the yta: prefix, and a negative duration is clamped to 0.
                val s = Song("yta:$id", st.name ?: "YouTube Audio", st.uploaderName ?: "YouTube",
                    null, st.duration.coerceAtLeast(0), art)
                source.rememberSong(s)
                return listOf(Item.Track(s))
            }
        }
        val yt = ServiceList.YouTube
        val ext = yt.getSearchExtractor(yt.searchQHFactory.fromQuery(q, listOf(filter), ""))
        ext.fetchPage()
        // Only the first result page is used. Other item kinds, and streams that toSong turns into
        // null, are dropped.
        return ext.initialPage.items.mapNotNull { item ->
            when (item) {
                is StreamInfoItem -> MusicSource.toSong(item)?.let { it.copy(id = "yta:" + it.id) }
                    ?.also { source.rememberSong(it) }?.let { Item.Track(it) }
                is PlaylistInfoItem -> Item.Group(item.name, item.uploaderName ?: "YouTube Playlist",
                    item.url, MusicSource.art(MusicSource.bestThumb(item)), false)
                else -> null
            }
        }
    }
}
