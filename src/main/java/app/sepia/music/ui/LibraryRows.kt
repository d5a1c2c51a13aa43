/*
 * Adds lazy-list items for four fixed smart mixes and for one card per saved playlist. Every card
 * starts shuffled playback through SepiaRootActions.play: a mix passes its id as both kind and
 * argument, a playlist its id under the "playlist" kind.
 * A playlist card can also open its detail destination.
 * That destination is its song list. LibraryScreenItemLambda hands either row to a library LazyRow.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import app.sepia.music.data.PlaylistMeta

fun LazyListScope.mixesRowItems(tracks: State<List<*>>, act: SepiaRootActions) {
    // Each mix holds a title, a subtitle, and an icon paired with the id used for playback; the
    // Most Played subtitle reads tracks.value when this runs, so 25 tracks gives "25 top tracks".
    val mixes = listOf(
        Triple("Late Night Mix", "21:00 – 05:00 vibes", Icons.Filled.NightsStay to "smart_late_night"),
        Triple("Recent Downloads", "Offline favorites", Icons.Filled.Download to "smart_recent_dl"),
        Triple("Forgotten Gems", "Revisit quiet hits", Icons.Filled.AutoAwesome to "smart_forgotten"),
        Triple("Most Played", "${tracks.value.size} top tracks", Icons.Filled.Whatshot to "most_played")
    )
    // With no key, items are keyed by position, and the four mixes never change order.
    items(
        count = mixes.size,
        key = null,
        contentType = { null },
        itemContent = { index ->
            mixes.get(index).let { mix ->
                MixCard(mix.first, mix.second, mix.third.first) {
                    act.play(mix.third.second, mix.third.second, mix.first, shuffle = true)
                }
            }
        }
    )
}

fun LazyListScope.playlistRowItems(playlists: State<List<PlaylistMeta>>, act: SepiaRootActions) {
    // The list is read once, so count, key and content all index the same snapshot.
    val v = playlists.value
    items(
        count = v.size,
        key = { index -> "plist_row:" + v.get(index).playlist.id },
        contentType = { null },
        itemContent = { index ->
            v.get(index).let { p ->
                LibPlaylistCard(
                    p,
                    onClick = { act.openPlaylist(p) },
                    onPlay = { act.play("playlist", p.playlist.id.toString(), p.playlist.name, shuffle = true) }
                )
            }
        }
    )
}

/** A library row's content: kind 0 the smart mixes over the most played songs, else the playlist cards. */
@Suppress("UNCHECKED_CAST")
class LibraryScreenItemLambda(private val state: MutableState<Any?>, private val act: SepiaRootActions, private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        if (kind == 0) scope.mixesRowItems(state as State<List<*>>, act)
        else scope.playlistRowItems(state as State<List<PlaylistMeta>>, act)
    }
}
