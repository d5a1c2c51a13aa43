/*
 * Fills a lazy list with four static headers, each followed by a section that captures the current
 * scheme, config and flags. The order of the item calls is the on-screen order.
 * The sections are the glass card, the appearance card, the style section and the app icon choice.
 */
package app.sepia.music.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import app.sepia.music.data.AppConfig




// Builds the sections of the glass and style tab.
class ThemeStudioScreenKtExternalSyntheticLambda11(
    val scheme: ColorScheme,
    val config: AppConfig,
    val glassEnabled: Boolean,
    val settingEnabled: Boolean,
    val onSettingChange: Function1<*, *>,
    val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        // Every item passes a null key and a null content type, so items are matched by position
        // alone.
        content.item { SectionHeader("Glass") }
        content.item { GlassAndStyleTabItem(scheme, config, glassEnabled) }
        content.item { SectionHeader("Appearance") }
        content.item { DetailHostContent(9, config, scheme)(this) }
        content.item { SectionHeader("Style") }
        // This is the only section that gets the change callback, so toggles made here go through
        // onSettingChange.
        content.item { SettingBlock("Player & lyrics") { StyleSection(config, settingEnabled, scheme, onSettingChange as (Boolean) -> Unit) } }
        content.item { SectionHeader("App icon") }
        content.item { AppIconSection(scheme, config, context) }
    }
}
