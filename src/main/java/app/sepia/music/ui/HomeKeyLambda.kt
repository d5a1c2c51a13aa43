/*
 * Returns one value from two arguments, chosen by classId. In the list-key cases the first
 * argument is an index and the second is an item. The later cases combine CoroutineContext values
 * or count thread context elements, one element at a time.
 */
package app.sepia.music.ui

import app.sepia.music.data.HistoryWithSong
import app.sepia.music.data.Song
import app.sepia.music.net.Item

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ThreadContextElement

/** Two-argument lambdas: list item keys and coroutine context folds, picked by [classId]. */
class HomeKeyLambda(val classId: Int) : (Any?, Any?) -> Any? {

    override fun invoke(o: Any?, o1: Any?): Any? {
        return when (classId) {
            0 -> {
                // Builds a page key from the index, so 3 gives "sd-page-3".
                val intValue = o as Int
                "sd-page-" + intValue
            }
            1 -> (o1 as HistoryWithSong).entryId
            // The prefixes in cases 2 and 4 make these keys differ from the bare song ids returned
            // by cases 3, 5, 6 and 7.
            2 -> "hmp-" + (o1 as Song).id
            3 -> (o1 as Song).id
            4 -> "mp-" + (o1 as Song).id
            5 -> (o1 as Song).id
            6 -> (o1 as Song).id
            7 -> (o1 as Song).id
            8 -> itemKey(o1 as Item)
            9 -> {
                val intValue2 = o as Int
                val song = o1 as Song
                // Combines index and id, so 4 and "abc" give "4-abc". The same song at two
                // positions therefore gets two different keys.
                intValue2.toString() + "-" + song.id
            }
            10 -> {
                val intValue3 = o as Int
                val item = o1 as Item
                // With index 2, a track gives "yt-<id>-2", a group gives "yg-<url>-2" and any
                // other item gives "yo-2".
                if (item is Item.Track) "yt-" + item.song.id + "-" + intValue3
                else if (item is Item.Group) "yg-" + item.url + "-" + intValue3
                else "yo-" + intValue3
            }
            11 -> o as Boolean
            12 -> (o as CoroutineContext).plus(o1 as CoroutineContext.Element)
            13 -> (o as CoroutineContext).plus(o1 as CoroutineContext.Element)
            // Adds one to a running count, so o must already be an Int.
            14 -> (o as Int) + 1
            15 -> {
                // Counts thread context elements; a count of 0 keeps the element itself
                if (o1 is ThreadContextElement<*>) {
                    // A non-Int accumulator counts as 1, so the first element seen yields 2. An
                    // accumulator of 2 yields 3.
                    val intValue5 = (o as? Int) ?: 1
                    if (intValue5 == 0) o1 else intValue5 + 1
                } else {
                    o
                }
            }
            // Keeps the first element found: o if it is not null, otherwise o1 when o1 is a
            // ThreadContextElement, otherwise null.
            16 -> (o as ThreadContextElement<*>?) ?: (o1 as? ThreadContextElement<*>)
            else -> o
        }
    }
}
