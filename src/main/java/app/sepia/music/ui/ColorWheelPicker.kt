/*
 * The colour picker of the Theme Studio editor: a hue and saturation wheel that answers taps and
 * drags, with hue, saturation and brightness sliders under it, and the gradient slider they use.
 * The picker keeps hue, saturation and brightness in its own states, follows a colour passed in
 * from outside, and reports every pick through onChange.
 */
package app.sepia.music.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/** Hue wheel with saturation by distance from the centre, plus hue, saturation and brightness sliders. */
@Composable
fun ColorWheelPicker(color: Color, onChange: (Color) -> Unit, modifier: Modifier = Modifier) {
    val hsv = remember { FloatArray(3).also { android.graphics.Color.colorToHSV(color.toArgb(), it) } }
    val hue = remember { mutableFloatStateOf(hsv[0]) }
    val sat = remember { mutableFloatStateOf(hsv[1]) }
    val value = remember { mutableFloatStateOf(hsv[2]) }
    // The pointer handlers read the latest callback through this holder.
    val onUpdate = remember { mutableStateOf(onChange) }.apply { this.value = onChange }
    LaunchedEffect(color) { ColorWheelPickerSync(color, hsv, hue, sat, value)(this) }
    val wheelColors = remember { listOf(0f, 60f, 120f, 180f, 240f, 300f, 360f).map { Color.hsv(it, 1f, 1f) } }
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        BoxWithConstraints(
            Modifier.fillMaxWidth(0.72f).aspectRatio(1f)
                .pointerInput(Unit, ColorWheelTapInput(hue, sat, value, onUpdate))
                .pointerInput(Unit, ColorWheelDragInput(hue, sat, value, onUpdate)),
        ) { with(ColorWheelPickerContent(wheelColors, color, value, hue, sat)) { Content() } }
        GradientSpectrumSlider("Hue", "${hue.floatValue.toInt()}°", hue.floatValue / 360f, wheelColors, color,
            ColorWheelSliderHandler(hue, sat, value, onUpdate, 0))
        GradientSpectrumSlider("Saturation", "${(sat.floatValue * 100).toInt()}%", sat.floatValue,
            listOf(Color.hsv(hue.floatValue, 0f, value.floatValue), Color.hsv(hue.floatValue, 1f, value.floatValue)), color,
            ColorWheelSliderHandler(hue, sat, value, onUpdate, 1))
        GradientSpectrumSlider("Brightness", "${(value.floatValue * 100).toInt()}%", value.floatValue,
            listOf(Color.Black, Color.hsv(hue.floatValue, sat.floatValue, 1f)), color,
            ColorWheelSliderHandler(hue, sat, value, onUpdate, 2))
    }
}

/** A titled slider whose track is a gradient of colors; taps and drags report a 0..1 fraction. */
@Composable
fun GradientSpectrumSlider(
    title: String,
    description: String,
    fraction: Float,
    colors: List<Color>,
    thumbColor: Color,
    onChange: (Float) -> Unit,
) {
    val cs = MaterialTheme.colorScheme
    val onChangeState = remember { mutableStateOf(onChange) }.apply { value = onChange }
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(title, color = cs.onSurface, style = MaterialTheme.typography.labelLarge)
            Text(description, color = cs.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
        }
        Canvas(
            Modifier.fillMaxWidth().height(28.dp)
                .pointerInput(Unit, GradientSpectrumSliderTapInput(onChangeState))
                .pointerInput(Unit, GradientSpectrumSliderDragInput(onChangeState)),
            onDraw = GradientSliderDraw(colors, cs, fraction, thumbColor),
        )
    }
}
