/*
 * Composes a lazy column 360 dp tall that lists themes. Its content lambda is remembered and is
 * rebuilt only when one of its inputs changes.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

class ThemeStudioColumnContent(
    val cs: ColorScheme,
    val config: State<AppConfig>,
    val editingPlayerStyle: MutableState<PlayerStyle?>,
    val targetStyle: PlayerStyle,
    val allThemes: List<PremadeTheme>,
    val isDark: Boolean
) {
    @Composable
    operator fun invoke() {
        val modifier = Modifier.height(360.dp)
        val themes = allThemes
        // The content is built on the first composition and again when one of the keys changes.
        val content = remember(themes, isDark, config, targetStyle, cs) {
            ThemeStudioLazyColumnContent(cs, config, editingPlayerStyle, targetStyle, themes, isDark)
        }
        // The remembered content is passed in as the LazyListScope builder for the column.
        LazyColumn(modifier, content = content)
    }
}
