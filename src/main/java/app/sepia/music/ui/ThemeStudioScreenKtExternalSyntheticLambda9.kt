/*
 * Fills the custom theme creator list with two items, a preview followed by an editor. Both
 * capture the same colors, name and callbacks, and the editor also shares the selectedSlot state
 * and gets the save and cancel actions.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.text.font.FontFamily

// Builds the preview and the editor sections of the custom theme creator.
class ThemeStudioScreenKtExternalSyntheticLambda9(
    val firstColor: Long,
    val secondColor: Long,
    val thirdColor: Long,
    val fourthColor: Long,
    val onFirstChange: Function1<*, *>,
    val onSecondChange: Function1<*, *>,
    val fontFamily: FontFamily,
    val fifthColor: Long,
    val name: String,
    val enabled: Boolean,
    val sixthColor: Long,
    val onNameChange: Function1<*, *>,
    val scheme: ColorScheme,
    val seventhColor: Long,
    val onThirdChange: Function1<*, *>,
    val onFourthChange: Function1<*, *>,
    val onFifthChange: Function1<*, *>,
    val selectedSlot: ParcelableSnapshotMutableIntState,
    val text: String,
    val actions: SepiaRootActions,
    val onSave: Function0<*>,
    val onCancel: Function0<*>
) : (LazyListIntervalContent) -> Unit {
    override fun invoke(content: LazyListIntervalContent) {
        // The preview gets only the first, second and sixth color with the font and the enabled
        // flag, so changes to the other colors reach it only through the values captured here.
        val preview = `ThemeStudioScreenKt$CustomThemeCreatorTab$1$1$1`(
            firstColor, secondColor, thirdColor, fourthColor, onFirstChange, onSecondChange,
            fontFamily, fifthColor, name, enabled, sixthColor
        )
        content.item(null, null, ComposableLambdaImpl(1893801348, preview, true))
        // The editor takes the colors in a different order than the preview, which is fifth,
        // first, second, fourth, third, then seventh. All of them are Long, so a swapped argument
        // compiles but changes the wrong color.
        val editor = `ThemeStudioScreenKt$CustomThemeCreatorTab$1$1$2`(
            name, onNameChange, scheme, fifthColor, firstColor, secondColor, fourthColor, thirdColor,
            seventhColor, onThirdChange, onFourthChange, onFifthChange, onSecondChange, onFirstChange,
            selectedSlot, text, actions, onSave, onCancel
        )
        // The editor comes after the preview, so the preview stays at the top of the list.
        content.item(null, null, ComposableLambdaImpl(-1620109061, editor, true))
    }
}
