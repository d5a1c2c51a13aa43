/*
 * Fills a vertical lazy column with one item per entry of allThemes. The screen's color scheme,
 * config state, editing-style state, target style and dark flag are all handed to
 * SongListItemContent, which draws each row. The item count, keys and content types are all taken
 * from the same allThemes list, so the row renderer indexes exactly the entries that were counted.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

class ThemeStudioLazyColumnContent(
    val scheme: ColorScheme,
    val config: MutableState<AppConfig>,
    val editingPlayerStyle: MutableState<PlayerStyle?>,
    val style: PlayerStyle,
    val allThemes: ArrayList<*>,
    val isDark: Boolean
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(LazyColumn: LazyListIntervalContent) {
        // Each item's key is derived from its allThemes entry through this selector.
        val keySelector = ItemKeySelector(18)
        LazyColumn.items(
            count = allThemes.size,
            key = SearchItemsKey(keySelector, allThemes, 12),
            contentType = `RootMeasurePolicy$measure$4`(7, allThemes),
            itemContent = ComposableLambdaImpl(
                -632812321,
                SongListItemContent(scheme, config, editingPlayerStyle, style, allThemes, isDark),
                true
            )
        )
    }
}
