/*
 * Fills the themes catalog list. Saved custom themes come first as keyed items, then a static
 * title, then a header driven by headerItems and headerState, then the built-in themes grouped in
 * rows.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import app.sepia.music.data.AppConfig
import app.sepia.music.data.CustomThemeSpec



// Builds the themes catalog: saved custom themes first, then the built-in themes two per row.
class ThemeStudioScreenKtExternalSyntheticLambda14(
    val config: AppConfig,
    val themes: List<*>,
    val scheme: ColorScheme,
    val onApply: Function1<*, *>,
    val actions: SepiaRootActions,
    val headerItems: List<*>,
    val headerState: MutableState<*>,
    val enabled: Boolean
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        val empty = config.customThemes.isEmpty()
        // With no saved custom themes, both the custom header and its items are left out, and the
        // list starts at the static title.
        if (!empty) {
            content.item { savedThemesHeader(config) }
            val customThemes: List<CustomThemeSpec> = config.customThemes
            val keySelector = SearchLambda2(8)
            val size = customThemes.size
            // Custom items get keys from keySelector, so rows keep their state when a theme is
            // added or removed in the middle.
            val customItem = ThemesCatalogItem(0, customThemes, config, scheme, onApply) { MixesRowAction(it, actions, 17)() }
            content.items(size, key = { keySelector(customThemes[it])!! }) { customItem(this, it) }
        }
        content.item { SectionHeader("Built-in Themes") }
        content.item { DetailHostContent(10, headerItems, headerState)(this) }
        // chunked(2) pairs the themes, leaving a short last row for an odd count; for example, 5
        // themes give rows of 2, 2 and 1, so size is 3.
        val rows = themes.chunked(2)
        // Built-in rows pass null keys, so their identity is their position in rows.
        content.themesCatalogItemContent(rows as List<List<PremadeTheme>>, config, enabled, scheme)
    }
}
