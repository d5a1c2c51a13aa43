/*
 * Draws one element of a lazy list, where classId fixes the element type for the whole list: 0
 * mixes, 1 title/subtitle/icon triples, 2 artist groups, 3 album groups, 4 saved podcasts, and
 * anything else podcast shows. invoke casts the element at index to that type and draws it as a
 * CoverCard, a glass row or a ResultRow. Each click handler is wrapped in remember, keyed on act
 * and the element, so recomposition keeps the same handler until one of them changes. The list and
 * classId must be built together, because a mismatched element fails its cast while drawing.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.sepia.music.data.SavedPodcast
import app.sepia.music.data.Song
import app.sepia.music.net.PodcastShow

/**
 * Item content shared by several lazy lists; [classId] picks which list [items] belongs to and
 * how the element at the given index is drawn.
 */
class MixesRowItems(
    private val items: List<Any>,
    private val act: SepiaRootActions,
    private val classId: Int,
) {
    /**
     * index must lie within items, and the element there must have the type that classId expects.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (classId) {
            0 -> {
                val m = items[index] as Mix
                CoverCard(m.thumb, m.title, "Playlist", onClick = remember(act, m) { MixClick(act, 0, m) })
            }
            1 -> {
                // The third part is a pair whose first value is the drawn icon; RoomClick receives
                // the whole pair together with the title.
                val (t, sub, ic) = items[index] as Triple<String, String, Pair<ImageVector, Any?>>
                // Clipping comes before glassSurface, so the blurred surface and the bounce target
                // both keep the same 18dp rounded corners.
                Row(Modifier.width(196.dp).clip(RoundedCornerShape(18.dp)).glassSurface(18.dp, blurRadius = 8f)
                    .bounceClick(remember(act, ic, t) { RoomClick(act, ic, t, 1) })
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(ic.first, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(22.dp))
                    Spacer(Modifier.width(10.dp))
                    // The text column gets the width left after padding, icon and spacer: 196 - 28
                    // - 22 - 10 = 136dp, so longer lines are ellipsized there.
                    Column(Modifier.weight(1f)) {
                        Text(t, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.titleSmall)
                        Text(sub, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1,
                            overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            2 -> {
                // The song list must be non-empty, because its first song supplies the thumbnail;
                // the subtitle counts the songs, for example "12 songs".
                val pair = items[index] as Pair<String, List<Song>>
                val (artist, songs) = pair
                ResultRow(
                    artist, "${songs.size} songs", songs.first().thumb,
                    circular = true, onClick = remember(act, pair) {
                        // Artists get circular art and open as an artist list; albums below get
                        // square art.
                        openGroup("artist", act, pair)
                    }
                )
            }
            3 -> {
                val pair = items[index] as Pair<String, List<Song>>
                val (album, songs) = pair
                ResultRow(
                    album, "${songs.size} songs", songs.first().thumb,
                    circular = false, onClick = remember(act, pair) {
                        openGroup("album", act, pair)
                    }
                )
            }
            4 -> {
                val sp = items[index] as SavedPodcast
                CoverCard(sp.thumb, sp.title, sp.author,
                    onClick = remember(act, sp) { MixClick(act, 7, sp) })
            }
            else -> {
                // Any classId outside 0..4, such as 5 or -1, falls through to podcast shows.
                val sub = items[index] as PodcastShow
                ResultRow(
                    sub.title, "${sub.author} • ${sub.genre}", sub.thumb, circular = false,
                    onClick = remember(act, sub) { MixClick(act, 9, sub) }
                )
            }
        }
    }
}
