/*
 * Routes root-screen navigation and effects through shared Compose state. open pushes onto the
 * back stack, searchFor clears it, collapses the view, moves the pager and starts a song search,
 * and toast shows a short message.
 * The other members are the song and list actions that the screens share: play, like, pin,
 * download, save as a playlist, open a menu, a list or a show.
 */
package app.sepia.music.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.sepia.music.Graph
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Song
import app.sepia.music.net.Item
import app.sepia.music.net.SearchKind
import app.sepia.music.work.Downloads

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Navigation and UI effects of the root composable, backed by its state holders.
 */
class SepiaRootActions(
    val menuTargetDelegate: MutableState<MenuTarget?>,
    val pickSongsDelegate: MutableState<List<Song>?>,
    private val ctx: Context,
    private val stack: SnapshotStateList<Dest>,
    private val expandedDelegate: MutableState<Boolean>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val searchVm: SearchViewModel,
    private val pagerState: PagerState,
) {
    /**
     * Reads and writes go through the shared MutableState, so composables observing it recompose.
     */
    private var expanded: Boolean
        get() = expandedDelegate.value
        set(v) { expandedDelegate.value = v }

    /** The song whose menu sheet is open; null closes the sheet. */
    var menuTarget: MenuTarget? by menuTargetDelegate

    fun open(dest: Dest) {
        // Only StandBy collapses the expanded view before being pushed.
        if (dest == Dest.StandBy) expanded = false
        stack.add(dest)
    }
    fun searchFor(q: String) {
        stack.clear()
        expanded = false
        // The suspending scroll is launched, not awaited, so the search below starts before the
        // animation finishes.
        scope.launch(block = SepiaRootSearchFor(pagerState))
        // A blank query only navigates. The kind is set before submit so the query runs as a song
        // search.
        if (q.isNotBlank()) {
            searchVm.selectKind(SearchKind.Songs); searchVm.submit(q)
        }
    }
    fun toast(msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    /** Plays queue from song, or song alone. */
    fun play(song: Song, queue: List<Song> = listOf(song)) {
        Graph.player.playQueue(queue.indexOf(song).coerceAtLeast(0), queue)
    }
    /** Plays the songs of a list destination (a playlist, liked, a smart mix...), in order or shuffled. */
    fun play(kind: String, arg: String, title: String, shuffle: Boolean) {
        scope.launch {
            val songs = flowFor(Dest.Songs(kind, arg, title))?.first().orEmpty()
            if (songs.isNotEmpty()) Graph.player.playQueue(0, if (shuffle) songs.shuffled() else songs)
        }
    }
    fun openSongMenu(song: Song) { menuTarget = MenuTarget(song, null) }
    fun openTrackDetail(item: Item.Track) = openSongMenu(item.song)
    /** Opens the add-to-playlist sheet for the song. */
    fun addToPlaylist(song: Song) { pickSongsDelegate.value = listOf(song) }
    fun like(song: Song) { Graph.scope.launch(Dispatchers.IO) { toggleLike(song) } }
    fun toggleSpeedDial(song: Song) { Graph.scope.launch(Dispatchers.IO) { togglePinned(song, this@SepiaRootActions) } }
    fun downloadSong(song: Song) {
        Downloads.enqueue(listOf(song))
        toast("Downloading…")
    }
    fun downloadPlaylist(songs: List<Song>) {
        Downloads.enqueue(songs)
        toast("Downloading ${songs.size} songs")
    }
    fun saveAsPlaylist(title: String, songs: List<Song>) {
        Graph.scope.launch(Dispatchers.IO) { createPlaylistWith(title, songs) }
        toast("Saved to your playlists")
    }
    fun setPlaybackSpeed(speed: Float) {
        Graph.player.setSpeed(speed)
        toast("Speed ${speed}x")
    }
    fun openSettings() = open(Dest.Settings)
    fun openSleep() = open(Dest.StandBy)
    fun openEqualizer() = open(Dest.Dsp)
    fun openPlaylist(meta: PlaylistMeta) = open(Dest.Songs("playlist", meta.playlist.id.toString(), meta.playlist.name))
    fun openAlbum(song: Song) { song.album?.let { open(Dest.Songs("album", it, it)) } }
    fun openGroup(item: Item.Group) = SearchGroupAction(this, item, 0)()
    /** Opens the show, remembering it among the recent searches. */
    fun openPodcast(item: Item.Podcast) {
        Graph.scope.launch(Dispatchers.IO) { SearchPodcastSaver(item)() }
        item.show.let { open(Dest.PodcastShow(it.feedUrl, it.title, it.author, it.thumb)) }
    }
}
