/*
 * Fills the custom theme creator list with two items, a preview followed by an editor. Both
 * capture the same colors, name and callbacks, and the editor also shares the selectedSlot state
 * and gets the save and cancel actions.
 * The preview is CustomThemeCreatorTabItem and the editor CustomThemeCreatorItem.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily


// Builds the preview and the editor sections of the custom theme creator.
class ThemeStudioScreenKtExternalSyntheticLambda9(
    val firstColor: Color,
    val secondColor: Color,
    val thirdColor: Color,
    val fourthColor: Color,
    val onFirstChange: (Color) -> Unit,
    val onSecondChange: (Color) -> Unit,
    val fontFamily: FontFamily,
    val fifthColor: Color,
    val name: String,
    val enabled: Boolean,
    val sixthColor: Color,
    val onNameChange: (String) -> Unit,
    val scheme: ColorScheme,
    val seventhColor: Color,
    val onThirdChange: (Color) -> Unit,
    val onFourthChange: (Color) -> Unit,
    val onFifthChange: (Color) -> Unit,
    val selectedSlot: MutableIntState,
    val text: String?,
    val actions: SepiaRootActions,
    val onSave: () -> Unit,
    val onCancel: () -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        // The preview gets only the first, second and sixth color with the font and the enabled
        // flag, so changes to the other colors reach it only through the values captured here.
        val preview = CustomThemeCreatorTabItem(
            firstColor, secondColor, thirdColor, fourthColor, onFirstChange, onSecondChange,
            fontFamily, fifthColor, name, enabled, sixthColor
        )
        content.item { with(preview) { invoke() } }
        // The editor takes the colors in a different order than the preview, which is fifth,
        // first, second, fourth, third, then seventh. All of them are Color, so a swapped argument
        // compiles but changes the wrong color.
        content.item {
            CustomThemeCreatorItem(
                name, onNameChange, scheme, fifthColor, firstColor, secondColor, fourthColor, thirdColor,
                seventhColor, onThirdChange, onFourthChange, onFifthChange, onSecondChange, onFirstChange,
                selectedSlot, text, actions, onSave, onCancel
            )
        }
        // The editor comes after the preview, so the preview stays at the top of the list.
    }
}
