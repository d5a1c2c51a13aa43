/*
 * Forwards each upstream value to a wrapped collector after a transform chosen by the id fixed at
 * construction. Ids 0 to 2 read the value as a list and trim it to a song selection. Id 3 turns a
 * Compose drawing size into a Coil Size, and any other id does the same from layout Constraints.
 * The size branches may emit nothing for a value, so downstream can see fewer values than
 * upstream.
 */
package app.sepia.music.ui

import androidx.compose.ui.unit.Constraints
import app.sepia.music.data.HistoryWithSong
import app.sepia.music.data.Song
import coil.size.Dimension
import coil.size.Size
import java.time.Instant
import java.time.ZoneId
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.ui.geometry.Size as ComposeSize

// Maps upstream values by [id]: song lists (0..2) or image sizes (3 and above)
class FlowForMap1Collector(private val collector: FlowCollector<Any?>, private val id: Int) : FlowCollector<Any?> {
    /**
     * The generic list casts check only that the value is a List; a wrong element type fails
     * later, when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (id) {
            0 -> {
                // Songs played late at night (21:00 to 05:59), distinct by id, at most 40
                val history = value as List<HistoryWithSong>
                // Hours come from the device's current zone. For example, a play at 23:30 local
                // gives hour 23 and is kept, while one at 06:00 gives 6 and is dropped.
                val zone = ZoneId.systemDefault()
                val filteredByHour = history.filter { hw ->
                    val instant = Instant.ofEpochMilli(hw.playedAt)
                    val localDateTime = instant.atZone(zone)
                    val hour = localDateTime.hour
                    hour >= 21 || hour <= 5
                }
                val songsList = filteredByHour.map { hw -> hw.song }
                // distinctBy keeps the first occurrence in list order, and the cut to 40 comes
                // after deduplication, so up to 40 different songs remain.
                val uniqueById = songsList.distinctBy { song -> song.id }
                val limited = uniqueById.take(40)
                collector.emit(limited)
            }
            1 -> {
                // First 30 items
                val items = value as List<*>
                val takeList = items.take(30)
                collector.emit(takeList)
            }
            2 -> {
                // Liked or played songs, sorted, at most 30
                val songs = value as List<Song>
                // The condition equals liked or playCount above zero: a liked song with 0 plays is
                // kept, while an unliked one with 0 plays is dropped.
                val filteredSongs = songs.filter { song ->
                    !(!song.liked && song.playCount <= 0)
                }
                // The sort is stable, so titles that differ only in case keep their input order;
                // the cut to 30 keeps the alphabetically first.
                val sortedList = filteredSongs.sortedBy { it.title.lowercase() }
                val takeList = sortedList.take(30)
                collector.emit(takeList)
            }
            3 -> {
                // Image size from a drawing size; unspecified means original size, too small means none
                val drawSize = value as ComposeSize
                // Unspecified has NaN sides, which fail both 0.5 comparisons, so it must be
                // matched before them.
                val size: Size? = if (drawSize == ComposeSize.Unspecified) {
                    Size.ORIGINAL
                } else if (drawSize.width >= 0.5 && drawSize.height >= 0.5) {
                    // The 0.5 floor makes roundToInt give at least 1 pixel. For example, 100.4 by
                    // infinity becomes Pixels(100) by Undefined.
                    val width = drawSize.width
                    val height = drawSize.height
                    Size(
                        if (width.isFinite()) Dimension.Pixels(width.roundToInt()) else Dimension.Undefined,
                        if (height.isFinite()) Dimension.Pixels(height.roundToInt()) else Dimension.Undefined,
                    )
                } else {
                    null
                }
                if (size != null) {
                    collector.emit(size)
                }
            }
            else -> {
                // Image size from layout constraints; zero constraints give none
                val constraints = value as Constraints
                // isZero holds when either maximum is 0. For example, a bounded width of 300 and
                // an unbounded height give Pixels(300) by Undefined.
                val size: Size? = if (!constraints.isZero) {
                    Size(
                        if (constraints.hasBoundedWidth) Dimension.Pixels(constraints.maxWidth) else Dimension.Undefined,
                        if (constraints.hasBoundedHeight) Dimension.Pixels(constraints.maxHeight) else Dimension.Undefined,
                    )
                } else {
                    null
                }
                if (size != null) {
                    collector.emit(size)
                }
            }
        }
    }
}
