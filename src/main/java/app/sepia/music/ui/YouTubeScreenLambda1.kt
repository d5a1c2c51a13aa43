/*
 * Runs a one-argument callback chosen by classId: id 0 casts the argument to String and stores it
 * as the search query, while other ids cast it to LazyListScope and add one FilterChip per
 * YtFilter entry, selected only when it equals viewModel.filter.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text

/**
 * Callback shared by the YouTube screen: class id 0 updates the search query,
 * any other id fills the filter row with one chip per [YtFilter].
 */
internal class YouTubeScreenLambda1(
    private val viewModel: YouTubeAudioViewModel,
    private val classId: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (classId) {
            0 -> {
                // A non-String argument throws ClassCastException here, so id 0 belongs only on
                // text input.
                val q = p1 as String
                viewModel.query = q
            }
            else -> {
                (p1 as LazyListScope).items(YtFilter.entries) { filter ->
                    FilterChip(
                        selected = viewModel.filter == filter,
                        onClick = MixesRowAction(filter, viewModel, 19),
                        label = { Text(filter.name) }
                    )
                }
            }
        }
    }
}
