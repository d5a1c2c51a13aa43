/*
 * One callable type covers four behaviours chosen by kind, all sharing one MutableState and one
 * string. Kind 0 reacts to a failed image load by pointing the state at a smaller thumbnail URL.
 * The other kinds fill a LazyListScope from the list held in the state, keyed through HomeLambda
 * and drawn by HomeRowItemContent, differing only in how many entries they show.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance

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
                val key = HomeLambda(2)
                content.items(
                    list.size,
                    { index: Int -> key(list[index]) },
                    { _: Int -> null },
                    composableLambdaInstance(-1091073711, true, HomeRowItemContent(list, text, state, 1)),
                )
            }
            2 -> {
                val content = items as LazyListScope
                // Kind 2 shows the whole list with no cap.
                val list = state.value as List<Any?>
                val key = HomeLambda(3)
                content.items(
                    list.size,
                    { index: Int -> key(list[index]) },
                    { _: Int -> null },
                    composableLambdaInstance(-1091073711, true, HomeRowItemContent(list, text, state, 0)),
                )
            }
            else -> {
                val content = items as LazyListScope
                // Any other kind caps the list at 12 entries.
                val list = (state.value as List<Any?>).take(12)
                val key = HomeLambda(4)
                content.items(
                    list.size,
                    { index: Int -> key(list[index]) },
                    { _: Int -> null },
                    composableLambdaInstance(-1091073711, true, HomeRowItemContent(list, text, state, 2)),
                )
            }
        }
    }

}
