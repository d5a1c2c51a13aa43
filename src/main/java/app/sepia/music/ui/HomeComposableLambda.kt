/*
 * Restarts a screen composable with the stored LazyListState; the stored changed mask is kept
 * from the compiled form.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

/** Recomposes one of the list screens; [classId] picks home, library or YouTube. */
class HomeComposableLambda(
    val listState: LazyListState,
    val changed: Int,
    val classId: Int
) {

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // The three branches differ only in which screen they call.
                HomeScreen(listState)
            }
            1 -> {
                LibraryScreen(listState)
            }
            else -> {
                // Any classId other than 0 or 1 reaches this branch.
                YouTubeScreen(listState)
            }
        }
    }
}
