/*
 * Recent and most-played rows both go through SongCardRow and differ only in each card's subtitle.
 * Only the recent section replaces an empty list with a hint.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.dp
import app.sepia.music.data.Song

@Composable
internal fun RecentSongsSection(
    recent: State<List<Song>>,
    playingId: String?,
) {
    // Returning early means that no empty row is drawn under the hint.
    if (recent.value.isEmpty()) {
        EmptyHint("Songs you play will show up here.")
        return
    }
    SongCardRow(recent, playingId) { s -> s.artist }
}

@Composable
internal fun MostPlayedSection(
    mostPlayed: State<List<Song>>,
    playingId: String?,
) {
    // Only a count of exactly 1 is singular: 1 gives "1 play", and 0 gives "0 plays".
    SongCardRow(mostPlayed, playingId) { s ->
        s.playCount.toString() + " play" + if (s.playCount == 1) "" else "s"
    }
}

// Horizontal row of cover cards, one per song in the list.
@Composable
internal fun SongCardRow(
    songs: State<List<Song>>,
    playingId: String?,
    subtitle: (Song) -> String,
) {
    // The same state is passed as both items and recent, so a tap plays the list that is on
    // screen.
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        content = {
            RecentSongItem(
                items = songs.value,
                playingId = playingId,
                recent = songs,
                subtitle = subtitle,
            )
        },
    )
}
