/*
 * Composes one of three pieces selected by classId: the app theme built on MaterialTheme, a
 * confirm button for a name dialog, or a songs-list text button. As in SepiaThemeContent, the
 * untyped fields scheme, typography and content hold different types per branch.
 */
package app.sepia.music.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

class SepiaThemeBody(
    val classId: Int,
    val scheme: Any?,
    val typography: Any?,
    val content: Any?,
) {

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        val composer = currentComposer
        when (classId) {
            0 -> {
                val colorScheme = scheme as ColorScheme
                // The SepiaThemeContent wrapper is remembered under a fixed key and puts
                // onBackground into LocalContentColor for everything inside the theme.
                // MaterialTheme gets the color scheme and the typography, with its default shapes for the
                // parameter between them.
                val themedContent =
                    @Composable { SepiaThemeContent(colorScheme, 0, content as @Composable () -> Unit)() }
                MaterialTheme(
                    colorScheme,
                    MaterialTheme.shapes,
                    typography as Typography,
                    themedContent,
                )
            }
            1 -> {
                composer.startReplaceGroup(-1959373928)
                // Here scheme is the confirm callback, typography holds the text field's state
                // and content is the button label.
                val function = scheme as Function1<*, *>
                val changed = composer.changed(function)
                var remembered = composer.rememberedValue()
                val state = typography as MutableState<String>
                // Only a change of callback rebuilds the handler; edits to the text do not,
                // because the handler holds the state object rather than its value.
                if (changed || remembered == Composer.Empty) {
                    remembered = NameDialogActions(function, 0, state)
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.endReplaceGroup()
                TextButton(
                    onClick,
                    Modifier,
                    !(state.value).isBlank(),
                ) { NameDialogContent(content as String, 0)(this) }
            }
            else -> {
                composer.startReplaceGroup(-1669562378)
                val songs = scheme as Dest.Songs
                val changed = composer.changed(songs)
                val function = typography as Function0<*>
                // Kotlin's or on Booleans does not short-circuit, so composer.changed runs for
                // the function even when songs already changed, and both values are recorded
                // on every pass.
                val invalid = changed or composer.changed(function)
                var remembered = composer.rememberedValue()
                if (invalid || remembered == Composer.Empty) {
                    remembered = ThemeStudioScreenKtExternalSyntheticLambda4(songs, function, content as MutableState<*>)
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as Function0<Unit>
                composer.endReplaceGroup()
                TextButton(onClick) { Text("Delete") }
            }
        }
    }
}
