/*
 * Renders one lazy-list item chosen by classId: id 0 shows a padded, evenly spaced LazyRow of
 * filter chips, and other ids show ErrorBox with the view model's error and a retry callback.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

/**
 * List items of the YouTube screen: class id 0 shows the filter chip row,
 * any other id shows the current error with a retry action.
 */
class YouTubeScreenItem(
    private val vm: YouTubeAudioViewModel,
    private val classId: Int
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        when (classId) {
            0 -> {
                // Keyed on vm, so the same callback survives recomposition; id 1 picks the
                // chip-building branch, not the query setter.
                val f = remember(vm) {
                    YouTubeScreenLambda1(vm, 1)
                }
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    content = f
                )
            }
            else -> {
                // This branch needs vm.error to be non-null and throws otherwise, so it may only
                // be emitted while an error is set.
                val err = vm.error!!
                val f1 = remember(vm) {
                    YouTubeScreenLambda2(vm, 1)
                }
                ErrorBox(err, f1)
            }
        }
    }
}
