/*
 * The song flow behind a song-list destination: the library's liked, downloaded and most played
 * lists, a playlist's songs, an album or artist cut from the library (FlowForMap4) and the smart
 * mixes cut from history, downloads and the library (FlowForMap1). Kinds that are loaded once
 * rather than followed (cached, local, mix, collection) have no flow.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.Song

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST")
internal fun flowFor(dest: Dest.Songs): Flow<List<Song>>? = when (dest.kind) {
    "liked" -> Graph.repo.liked
    "downloaded" -> Graph.repo.downloaded
    "most_played" -> Graph.repo.mostPlayed
    "playlist" -> dest.arg.toLongOrNull()?.let { Graph.repo.playlistSongs(it) }
    "album" -> FlowForMap4(Graph.repo.library, dest, 0)
    "artist" -> FlowForMap4(Graph.repo.library, dest, 1)
    "smart_late_night" -> FlowForMap1(Graph.repo.history, 0)
    "smart_recent_dl" -> FlowForMap1(Graph.repo.downloaded, 1)
    "smart_forgotten" -> FlowForMap1(Graph.repo.library, 2)
    else -> null
} as Flow<List<Song>>?
