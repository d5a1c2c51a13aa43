/*
 * Records a chosen song in search history: its metadata is upserted through the repository first,
 * then a song-type search entry is saved.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.SearchEntry
import app.sepia.music.data.Song

private suspend fun recordSongHistory(song: Song) {
    Graph.repo.upsertMeta(song)
    // The key is built from the song id, so id 42 gives "s:42".
    Graph.repo.saveSearchEntry(
        SearchEntry(
            key = "s:${song.id}",
            title = song.title,
            type = "song",
            subtitle = "Song • ${song.artist}",
            thumb = song.thumb,
            songId = song.id
        )
    )
}
