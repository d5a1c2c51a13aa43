/*
 * Fills a lazy list with four static headers, each followed by a section that captures the current
 * scheme, config and flags. The order of the item calls is the on-screen order.
 */
package app.sepia.music.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.internal.ComposableLambdaImpl

import app.sepia.music.data.AppConfig

// Builds the sections of the glass and style tab.
class ThemeStudioScreenKtExternalSyntheticLambda11(
    val scheme: ColorScheme,
    val config: AppConfig,
    val glassEnabled: Boolean,
    val settingEnabled: Boolean,
    val onSettingChange: Function1<*, *>,
    val context: Context
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        // Every item passes a null key and a null content type, so items are matched by position
        // alone.
        content.item(null, null, `ComposableSingletons$ThemeStudioScreenKt`.lambda_4)
        val glassSection = `ThemeStudioScreenKt$GlassAndStyleTab$1$1$1`(scheme, config, glassEnabled)
        // Each dynamic section is wrapped with tracking enabled, so it can recompose on its own
        // when what it reads changes.
        content.item(null, null, ComposableLambdaImpl(-965483815, glassSection, true))
        content.item(null, null, `ComposableSingletons$ThemeStudioScreenKt`.lambda_5)
        val styleSection = `RootKt$DetailHost$1`(config, 9, scheme)
        content.item(null, null, ComposableLambdaImpl(-395212009, styleSection, true))
        content.item(null, null, `ComposableSingletons$ThemeStudioScreenKt`.lambda_6)
        val settingSection = `SettingsKt$SettingsScreen$1$1$5`(config, settingEnabled, scheme, onSettingChange)
        // This is the only section that gets the change callback, so toggles made here go through
        // onSettingChange.
        content.item(null, null, ComposableLambdaImpl(175059797, settingSection, true))
        content.item(null, null, `ComposableSingletons$ThemeStudioScreenKt`.lambda_8)
        val contextSection = `LibraryKt$PlaylistRow$1$2$4`(10, scheme, config, context)
        content.item(null, null, ComposableLambdaImpl(745331603, contextSection, true))
    }
}
