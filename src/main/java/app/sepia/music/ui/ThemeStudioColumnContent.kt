/*
 * Composes a lazy column 360 dp tall that lists themes. Its content lambda is kept in the
 * composer's remembered slot and is rebuilt only when one of the checked inputs changes.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.size.Dimension
import app.sepia.music.data.AppConfig
import app.sepia.music.data.PlayerStyle

class ThemeStudioColumnContent(
    val cs: ColorScheme,
    val config: MutableState<AppConfig>,
    val editingPlayerStyle: MutableState<PlayerStyle?>,
    val targetStyle: PlayerStyle,
    val allThemes: ArrayList<*>,
    val isDark: Boolean
) : (ComposerImpl, Int) -> Unit {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Bits 0 and 1 equal to 2 mean nothing changed; in that case, if the composer allows
        // skipping, the whole column is skipped.
        if ((changed and 3) != 2 || !composer.skipping) {
            val modifier = Modifier.height(360.dp)
            composer.startReplaceGroup(-1136737224)
            val themes = allThemes
            // Kotlin's Boolean `or` does not short-circuit, so every changed check runs on each
            // pass. Using `||` instead would skip some checks and shift the slot reads that
            // follow.
            val invalid = composer.changedInstance(themes) or composer.changed(isDark) or
                composer.changed(config) or composer.changed(targetStyle) or composer.changed(cs)
            var content = composer.rememberedValue()
            // The content is also built when the slot is still empty, which happens on the first
            // composition.
            if (invalid || content == Composer.Companion.Empty) {
                val newContent = ThemeStudioLazyColumnContent(cs, config, editingPlayerStyle, targetStyle, themes, isDark)
                composer.updateRememberedValue(newContent)
                content = newContent
            }
            // This closes the replace group opened for the remembered content, before LazyColumn
            // composes its own groups.
            composer.endReplaceGroup()
            // The remembered content is passed in as the LazyListScope builder for the column.
            Dimension.LazyColumn(
                modifier,
                null,
                null,
                false,
                null,
                null,
                null,
                false,
                content as Function1<LazyListScope, Unit>,
                composer,
                6,
                254
            )
        } else {
            // Skipping reuses the column composed last time.
            composer.skipToGroupEnd()
        }
    }
}
