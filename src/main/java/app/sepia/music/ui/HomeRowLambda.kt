/*
 * One callable type covers four behaviours chosen by kind, all sharing one MutableState and one
 * string. Kind 0 reacts to a failed image load by pointing the state at a smaller thumbnail URL.
 * The other kinds fill a LazyListScope from the list held in the state, keyed through HomeKeyLambda
 * and drawn by HomeRowItemContent, differing only in how many entries they show.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.sepia.music.data.Song

import coil.compose.AsyncImagePainter

internal class HomeRowLambda(
    private val state: MutableState<Any?>,
    private val text: String,
    private val kind: Int,
) : Function1<Any, Unit> {

    /**
     * Fixes kind at 0, the image-error handler, and takes the text before the state.
     */
    constructor(text: String, state: MutableState<Any?>) : this(state, text, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(items: Any) {
        when (kind) {
            0 -> {
                // Invoking with anything other than an error state throws here.
                items as AsyncImagePainter.State.Error
                // Fall back to the smaller thumbnail when the max-resolution one fails to load
                if (text.contains("/maxresdefault.jpg")) {
                    // For example, a URL ending in /maxresdefault.jpg becomes one ending in
                    // /hqdefault.jpg. Because text is captured, later errors write the same value
                    // again.
                    state.value = text.replace("/maxresdefault.jpg", "/hqdefault.jpg")
                }
            }
            1 -> {
                val content = items as LazyListScope
                // Kind 1 shows at most the first 10 entries; a shorter list is taken whole, and an
                // empty one adds no items. The state must hold a List, or the cast throws.
                val list = (state.value as List<Any?>).take(10)
                val key = HomeKeyLambda(2)
                content.items(
                    list.size,
                    { index: Int -> key(index, list[index])!! },
                    { _: Int -> null },
                    { index -> HomeRowItemContent(list, text, state, 1, index) },
                )
            }
            2 -> {
                val content = items as LazyListScope
                // Kind 2 shows the whole list with no cap.
                val list = state.value as List<Any?>
                val key = HomeKeyLambda(3)
                content.items(
                    list.size,
                    { index: Int -> key(index, list[index])!! },
                    { _: Int -> null },
                    { index -> HomeRowItemContent(list, text, state, 0, index) },
                )
            }
            else -> {
                val content = items as LazyListScope
                // Any other kind caps the list at 12 entries.
                val list = (state.value as List<Any?>).take(12)
                val key = HomeKeyLambda(4)
                content.items(
                    list.size,
                    { index: Int -> key(index, list[index])!! },
                    { _: Int -> null },
                    { index -> HomeRowItemContent(list, text, state, 2, index) },
                )
            }
        }
    }

}

/**
 * One song card of a home row: text is the playing id; a tap plays the row's list from the card.
 * Kind 0 shows the artist under the title, the others the play count.
 */
@androidx.compose.runtime.Composable
private fun HomeRowItemContent(list: List<Any?>, text: String, state: MutableState<Any?>, kind: Int, index: Int) {
    val s = list[index] as Song
    val sub = if (kind == 0) s.artist else s.playCount.toString() + " play" + if (s.playCount == 1) "" else "s"
    @Suppress("UNCHECKED_CAST")
    CoverCard(s.thumb, s.title, sub, s.id == text, remember(state, index) { (state as MutableState<List<Song>>).PlayRecentAction(index) })
}
