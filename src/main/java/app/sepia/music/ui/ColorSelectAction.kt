/*
 * Calls the stored callback with the stored colour each time it is invoked, binding one colour to
 * one action.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color

class ColorSelectAction(onChange: (Color) -> Unit, colorValue: Color) : Function0<Unit> {

    private final val `$colorValue`: Color
    private final val `$onChange`: (Color) -> Unit

    init {
        this.`$onChange` = onChange
        this.`$colorValue` = colorValue
    }

    override fun invoke() {
        `$onChange`.invoke(`$colorValue`)
    }
}
