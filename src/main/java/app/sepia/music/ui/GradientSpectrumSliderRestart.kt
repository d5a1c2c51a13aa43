/*
 * Holds the arguments of one GradientSpectrumSlider call so that the call can be run again later
 * with the same values, as Compose does when it restarts a composable.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class GradientSpectrumSliderRestart(
    title: String,
    description: String,
    fraction: Float,
    colors: List<Color>,
    thumbColor: Color,
    onChange: (Float) -> Unit,
    changed: Int
) {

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

    @Composable
    operator fun invoke() {
        GradientSpectrumSlider(
            title = `$title`,
            description = `$description`,
            fraction = `$fraction`,
            colors = `$colors`,
            thumbColor = `$thumbColor`,
            onChange = `$onChange`,
        )
    }
}
