/*
 * A negative index means no line is active and nothing scrolls.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState

/** Scrolls so the active lyric line shows with two lines above it; failures are ignored. */
suspend fun scrollToActiveLyric(activeIdx: Int, listState: LazyListState) {
    if (activeIdx < 0) return
    // For example, index 1 targets item 0.
    runCatching { listState.animateScrollToItem((activeIdx - 2).coerceAtLeast(0)) }
}
