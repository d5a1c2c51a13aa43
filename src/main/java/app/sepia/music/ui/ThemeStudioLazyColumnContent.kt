/*
 * Fills a vertical lazy column with one item per entry of allThemes. The screen's color scheme,
 * config state, editing-style state, target style and dark flag are all handed to
 * ThemePickerItem, which draws each row. The item count and keys are both taken
 * from the same allThemes list, so the row renderer indexes exactly the entries that were counted.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

class ThemeStudioLazyColumnContent(
    val scheme: ColorScheme,
    val config: State<AppConfig>,
    val editingPlayerStyle: MutableState<PlayerStyle?>,
    val style: PlayerStyle,
    val allThemes: List<PremadeTheme>,
    val isDark: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(LazyColumn: LazyListScope) {
        // Each item's key is derived from its allThemes entry through this selector.
        val keySelector = SearchLambda2(18)
        LazyColumn.items(
            count = allThemes.size,
            key = { keySelector(allThemes[it])!! },
        ) { ThemePickerItem(allThemes, isDark, style, config, editingPlayerStyle, scheme)(this, it) }
    }
}
