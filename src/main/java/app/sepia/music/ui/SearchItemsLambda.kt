/*
 * Builds the lazy-list rows for the search screen from songs, play history, playlists and mixed
 * online results. Each builder emits one row per element and marks a row active when its song id
 * equals playingId. Click handlers are wrapped in remember, so the same lambda is reused across
 * recompositions until its keys change. A tap either starts playback through playQueue, writes
 * into a MutableState owned by the caller, or calls back into act or model. Drawing is left to
 * SongRow, ResultRow and Cover.
 */
package app.sepia.music.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.dp

import app.sepia.music.Graph
import app.sepia.music.data.HistoryWithSong
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import app.sepia.music.net.Item

import java.time.Instant
import java.time.ZoneId

// Song rows that drop the keyboard focus before playing.
internal fun LazyListScope.songResultItems(
    items: List<Song>,
    playingId: String?,
    focus: FocusManager,
    act: SepiaRootActions
) {
    items(items) { song ->
        val active = song.id == playingId
        // Focus is cleared before playback so the keyboard closes. The queue holds only the tapped
        // song, at index 0, so nothing else from the results is queued.
        val tap = remember(song, focus) { { focus.clearFocus(); playQueue(listOf(song), 0) } }
        val openMenu = remember(act, song) { { act.openSongMenu(song) } }
        SongRow(song, tap, openMenu, active = active)
    }
}

// History rows showing the local time each song was played.
internal fun LazyListScope.historyItems(
    items: List<HistoryWithSong>,
    playingId: String?,
    songs: List<Song>,
    act: SepiaRootActions
) {
    itemsIndexed(items) { index, entry ->
        val time = Instant.ofEpochMilli(entry.playedAt).atZone(ZoneId.systemDefault()).toLocalTime()
            .format(TIME_FMT)
        val active = entry.song.id == playingId
        // Plays the separate songs list from this row's index, so songs must line up index for
        // index with items. The lambda is rebuilt whenever a different songs list arrives.
        val tap = remember(songs, index) { { Graph.player.playQueue(index, songs) } }
        val openMenu = remember(act, entry) { { act.openSongMenu(entry.song) } }
        SongRow(entry.song, tap, openMenu, active = active, trailing = time)
    }
}

// Animated song rows; a tap stores the row's index.
internal fun LazyListScope.indexedSongItems(
    items: List<Song>,
    playingId: String?,
    selected: MutableState<Int>,
    act: SepiaRootActions
) {
    itemsIndexed(items) { index, song ->
        val active = song.id == playingId
        // Only records the index in selected; whatever observes selected decides what a selection
        // does.
        val tap = remember(selected, index) { { selected.value = index } }
        val openMenu = remember(act, song) { { act.openSongMenu(song) } }
        // animateItem animates this row when items are inserted, removed or reordered.
        SongRow(song, tap, openMenu, Modifier.animateItem(), active)
    }
}

// Playlist rows; a tap starts the export of that playlist.
internal fun LazyListScope.playlistItems(
    items: List<PlaylistMeta>,
    launcher: ManagedActivityResultLauncher<String, *>,
    exportTarget: MutableState<PlaylistMeta?>,
    colors: ColorScheme
) {
    items(items) { meta ->
        val tap = remember(meta, launcher) {
            {
                // The target is stored before launching so the result handler can tell which
                // playlist the export is for. The launch input is the playlist name.
                exportTarget.value = meta
                launcher.launch(meta.playlist.name)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().bounceClick(tap).padding(horizontal = 20.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Cover(meta.cover, Modifier.size(52.dp))
            Spacer(Modifier.width(14.dp))
            // weight(1f) gives the text the width left after the 52dp cover and 14dp spacer.
            Column(Modifier.weight(1f)) {
                Text(meta.playlist.name, maxLines = 1, style = MaterialTheme.typography.titleMedium)
                val exportedAt = meta.playlist.exportedAt
                // Any exportedAt above zero counts as exported. For example, 12 songs with
                // exportedAt 0 reads "12 songs • tap to export".
                Text(
                    "${meta.songCount}" + (if (exportedAt > 0L) " songs • exported" else " songs • tap to export"),
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

// Mixed online search results: tracks, albums or playlists, artists and podcasts.
internal fun LazyListScope.searchResultItems(
    items: List<Item>,
    playingId: String?,
    act: SepiaRootActions,
    model: SearchViewModel
) {
    items(items) { item ->
        when (item) {
            is Item.Track -> {
                val song = item.song
                val active = song.id == playingId
                val tap = remember(item) { { playQueue(listOf(item.song), 0) } }
                // Tracks put track detail in the slot where the other builders put the song menu.
                val openDetail = remember(act, item) { { act.openTrackDetail(item) } }
                SongRow(song, tap, openDetail, active = active)
            }
            is Item.Group -> {
                val title = item.title
                val kind = if (item.album) "Album" else "Playlist"
                // A blank subtitle drops the separator. An album subtitled "X" reads "Album • X",
                // while a blank one reads just "Album".
                val sub = if (item.subtitle.isBlank()) "" else " • " + item.subtitle
                val tap = remember(item, act) { { act.openGroup(item) } }
                ResultRow(title, kind + sub, item.thumb, false, tap)
            }
            is Item.Artist -> {
                val name = item.name
                // Artist taps go to model rather than act.
                val tap = remember(item, model) { { model.openArtistSearch(item) } }
                // This is the only ResultRow call that passes true as the fourth argument.
                ResultRow(name, "Artist", item.thumb, true, tap)
            }
            is Item.Podcast -> {
                val title = item.show.title
                val kind = "Podcast • " + item.show.author
                val thumb = item.show.thumb
                val tap = remember(item, act) { { act.openPodcast(item) } }
                ResultRow(title, kind, thumb, false, tap)
            }
        }
    }
}
