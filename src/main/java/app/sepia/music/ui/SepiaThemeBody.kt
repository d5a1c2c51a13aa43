/*
 * Composes one of three pieces selected by classId: the app theme built on MaterialTheme, a
 * confirm button for a name dialog, or a songs-list text button. As in SepiaThemeContent, the
 * untyped fields scheme, typography and content hold different types per branch. Each branch skips
 * to the group end when the low two bits of the change flags are 2 and the composer is skipping.
 */
package app.sepia.music.ui

import androidx.compose.material3.ButtonKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialThemeKt
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt

class SepiaThemeBody(
    val classId: Int,
    val scheme: Any?,
    val typography: Any?,
    val content: Any?,
) : Function2<Any?, Any?, Unit> {

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val colorScheme = scheme as ColorScheme
                    // The SepiaThemeContent wrapper is remembered under a fixed key and puts
                    // onBackground into LocalContentColor for everything inside the theme.
                    // MaterialTheme gets the color scheme and the typography, with null for the
                    // parameter between them.
                    val themedContent =
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -104189728,
                            SepiaThemeContent(colorScheme, 0, content as ComposableLambdaImpl),
                            composer
                        )
                    MaterialThemeKt.MaterialTheme(
                        colorScheme,
                        null,
                        typography as Typography,
                        themedContent,
                        composer,
                        3072
                    )
                }
            }
            1 -> {
                val composer = composerArg as ComposerImpl
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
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
                        remembered = NameDialogLambda(function, 0, state)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.end(false)
                    ButtonKt.TextButton(
                        onClick,
                        null,
                        !(state.value).isBlank(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ThreadMap_jvmKt.rememberComposableLambda(
                            -1863720530,
                            NameDialogContent(content as String, 0),
                            composer
                        ),
                        composer,
                        805306368,
                        506
                    )
                }
            }
            else -> {
                val composer = composerArg as ComposerImpl
                if ((((changedArg as Number).toInt()) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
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
                        remembered = ThemeStudioLambda4(songs, function, content as MutableState<*>)
                        composer.updateRememberedValue(remembered)
                    }
                    val onClick = remembered as Function0<Unit>
                    composer.end(false)
                    ButtonKt.TextButton(
                        onClick,
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ComposableSingletons.ListScreenKt.lambda_7,
                        composer,
                        805306368,
                        510
                    )
                }
            }
        }
    }
}
