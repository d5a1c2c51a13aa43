/*
 * Both extensions pass the receiving HomeViewModel to MixesRow. One wraps it as the only item of a
 * padded horizontal lazy row, and the other calls it with no wrapper.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
internal fun HomeViewModel.MixesItemContent() {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = {
            item {
                // The label is required because the plain this inside item refers to the
                // LazyItemScope.
                MixesRow(this@MixesItemContent)
            }
        },
    )
}

@Composable
internal fun HomeViewModel.MixesRowItem() {
    MixesRow(this)
}
