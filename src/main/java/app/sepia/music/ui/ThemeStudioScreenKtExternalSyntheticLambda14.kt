/*
 * Fills the themes catalog list. Saved custom themes come first as keyed items, then a static
 * title, then a header driven by headerItems and headerState, then the built-in themes grouped in
 * rows.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$4`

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
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        val empty = config.customThemes.isEmpty()
        // With no saved custom themes, both the custom header and its items are left out, and the
        // list starts at the static title.
        if (!empty) {
            val customHeader = `PlayerScreenKt$PlTitle$2$3$1`(config, 3)
            content.item(null, null, ComposableLambdaImpl(932525980, customHeader, true))
            val customThemes: List<CustomThemeSpec> = config.customThemes
            val keySelector = `SearchKt$$ExternalSyntheticLambda2`(8)
            val size = customThemes.size
            // Custom items get keys from keySelector, so rows keep their state when a theme is
            // added or removed in the middle.
            val keys = `SearchKt$SearchScreen$lambda$31$lambda$30$$inlined$items$default$6`(keySelector, customThemes, 13)
            val contentTypes = `SheetsKt$QueueSheet$1$invoke$lambda$7$lambda$6$$inlined$itemsIndexed$default$2`(5, customThemes)
            val customItem = `ThemeStudioScreenKt$ThemesCatalogTab$lambda$78$lambda$77$$inlined$items$default$4`(
                customThemes, config, scheme, onApply, actions
            )
            content.items(size, keys, contentTypes, ComposableLambdaImpl(-632812321, customItem, true))
        }
        content.item(null, null, `ComposableSingletons$ThemeStudioScreenKt`.lambda_2)
        val header = `RootKt$DetailHost$1`(headerItems, 10, headerState)
        content.item(null, null, ComposableLambdaImpl(-922006208, header, true))
        // chunked(2) pairs the themes, leaving a short last row for an odd count; for example, 5
        // themes give rows of 2, 2 and 1, so size is 3.
        val rows = themes.chunked(2)
        val size = rows.size
        val contentTypes = `RootMeasurePolicy$measure$4`(8, rows)
        val rowItem = `ThemeStudioScreenKt$ThemesCatalogTab$lambda$78$lambda$77$$inlined$items$default$8`(
            rows, config, enabled, scheme
        )
        // Built-in rows pass null keys, so their identity is their position in rows.
        content.items(size, null, contentTypes, ComposableLambdaImpl(-632812321, rowItem, true))
    }
}
