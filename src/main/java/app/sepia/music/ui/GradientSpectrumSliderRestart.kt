/*
 * Holds the arguments of one GradientSpectrumSlider call so that the call can be run again later
 * with the same values. It takes the (Composer, Int) shape Compose uses to restart a composable:
 * invoke passes the current composer through but ignores the incoming flags and reuses the stored
 * ones.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

class GradientSpectrumSliderRestart(
    title: String,
    description: String,
    fraction: Float,
    colors: List<Color>,
    thumbColor: Color,
    onChange: (Float) -> Unit,
    changed: Int
) : Function2<Composer, Int, Unit> {

    private final val `$colors`: List<Color>
    private final val `$description`: String
    private final val `$fraction`: Float
    private final val `$onChange`: (Float) -> Unit
    private final val `$thumbColor`: Color
    private final val `$title`: String
    private final val `$changed`: Int

    init {
        this.`$title` = title
        this.`$description` = description
        this.`$fraction` = fraction
        this.`$colors` = colors
        this.`$thumbColor` = thumbColor
        this.`$onChange` = onChange
        this.`$changed` = changed
    }

    /**
     * The lowest bit is set on the stored change flags before updateChangedFlags processes them;
     * every other argument is sent exactly as it was captured.
     */
    override fun invoke(composer: Composer, flags: Int) {
        GradientSpectrumSlider(
            title = `$title`,
            description = `$description`,
            fraction = `$fraction`,
            colors = `$colors`,
            thumbColor = `$thumbColor`,
            onChange = `$onChange`,
            composer = composer,
            changed = updateChangedFlags(`$changed` or 1)
        )
    }
}
