/*
 * Adds one CoverCard per song to a lazy list. A card is flagged as playing when its id equals
 * playingId.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.sepia.music.data.Song

internal fun LazyListScope.RecentSongItem(
    items: List<Song>,
    playingId: String?,
    recent: State<List<Song>>,
    subtitle: (Song) -> String,
) {
    // The tap action is remembered per state object and index. It reads recent.value when tapped
    // and plays from that index.
    itemsIndexed(items) { index, s ->
        CoverCard(
            s.thumb,
            s.title,
            subtitle(s),
            s.id == playingId,
            remember(recent, index) { recent.PlayRecentAction(index) },
        )
    }
}
