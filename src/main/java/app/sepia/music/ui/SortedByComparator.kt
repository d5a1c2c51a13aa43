/*
 * Orders list items: Song objects by play count when classId is 0, otherwise string pairs by first
 * element, lowercased with the root locale.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song
import java.util.Locale

/** Sorterer efter afspilningsantal (classId=0) eller efter titel uden hensyn til store/små bogstaver (øvrige). */
internal class SortedByComparator(private val classId: Int) : Comparator<Any> {
    /**
     * Each cast throws if an item does not have the type its mode expects.
     */
    override fun compare(o1: Any, o2: Any): Int {
        return when (classId) {
            0 -> compareValues((o1 as Song).playCount, (o2 as Song).playCount)
            // Example: "Beta" versus "alpha" compares "beta" with "alpha", giving a positive
            // result.
            1 -> compareValues(
                (o1 as Pair<String, String>).first.lowercase(Locale.ROOT),
                (o2 as Pair<String, String>).first.lowercase(Locale.ROOT),
            )
            else -> compareValues(
                (o1 as Pair<String, String>).first.lowercase(Locale.ROOT),
                (o2 as Pair<String, String>).first.lowercase(Locale.ROOT),
            )
        }
    }
}
