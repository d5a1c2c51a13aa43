/*
 * Restart lambda that calls the custom theme creator again with the same captured arguments when
 * Compose recomposes that scope.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Restarts the custom theme creator tab with the captured arguments on recomposition.
class ThemeStudioScreenKtExternalSyntheticLambda10(
    val title: String,
    val name: String,
    val onNameChange: Function1<*, *>,
    val firstColor: Long,
    val onFirstColorChange: Function1<*, *>,
    val secondColor: Long,
    val onSecondColorChange: Function1<*, *>,
    val thirdColor: Long,
    val onThirdColorChange: Function1<*, *>,
    val fourthColor: Long,
    val onFourthColorChange: Function1<*, *>,
    val fifthColor: Long,
    val onFifthColorChange: Function1<*, *>,
    val fontName: String,
    val editingId: String?,
    val onSave: Function0<*>,
    val onCancel: Function0<*>,
    val changed: Int,
    val changedDefaults: Int
) {
    /** Repeats the call with the saved arguments; the Long colours are packed Color values. */
    @Composable
    operator fun invoke() {
        // Arguments are positional and several share types, such as the Long colors and the
        // Function1 callbacks, so a reordering here would still compile.
        CustomThemeCreatorTab(
            title, name, onNameChange as (String) -> Unit, Color(firstColor.toULong()), onFirstColorChange as (Color) -> Unit,
            Color(secondColor.toULong()), onSecondColorChange as (Color) -> Unit,
            Color(thirdColor.toULong()), onThirdColorChange as (Color) -> Unit, Color(fourthColor.toULong()),
            onFourthColorChange as (Color) -> Unit, Color(fifthColor.toULong()), onFifthColorChange as (Color) -> Unit,
            fontName, editingId, onSave as () -> Unit, onCancel as () -> Unit
        )
    }
}
