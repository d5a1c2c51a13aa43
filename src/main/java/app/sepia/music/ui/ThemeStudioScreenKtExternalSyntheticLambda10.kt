/*
 * Restart lambda that calls the custom theme creator again with the same captured arguments when
 * Compose recomposes that scope.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import coil.util._Bitmaps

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
    val fontNames: List<*>,
    val onSave: Function0<*>,
    val onCancel: Function0<*>,
    val changed: Int,
    val changedDefaults: Int
) : (ComposerImpl, Int) -> Unit {
    /**
     * The incoming changed value is not used; the saved changed and changedDefaults values are
     * recomputed on each restart.
     */
    override fun invoke(composer: ComposerImpl, ignoredChanged: Int) {
        // ORing in bit 0 marks the call as forced, so the restarted call runs its body rather than
        // skipping with unchanged arguments.
        val updatedChanged = AnchoredGroupPath.updateChangedFlags(changed or 1)
        val updatedDefaults = AnchoredGroupPath.updateChangedFlags(changedDefaults)
        // Arguments are positional and several share types, such as the Long colors and the
        // Function1 callbacks, so a reordering here would still compile.
        _Bitmaps.CustomThemeCreatorTab_lEBJB78(
            title, name, onNameChange, firstColor, onFirstColorChange, secondColor, onSecondColorChange,
            thirdColor, onThirdColorChange, fourthColor, onFourthColorChange, fifthColor, onFifthColorChange,
            fontName, fontNames, onSave, onCancel, composer, updatedChanged, updatedDefaults
        )
    }
}
