/*
 * The small "now playing" equaliser: three bars that bounce out of step while playing and rest
 * low otherwise, drawn by EqualizerBarsLambda.
 */
package app.sepia.music.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Three animated bars in color; they stand still at 30% when playing is false. */
@Composable
fun Equalizer(color: Color, modifier: Modifier = Modifier, playing: Boolean = true) {
    val t = rememberInfiniteTransition(label = "eq")
    val first = t.animateFloat(0.25f, 1f, infiniteRepeatable(tween(420), RepeatMode.Reverse), label = "eq1")
    val second = t.animateFloat(0.9f, 0.2f, infiniteRepeatable(tween(560), RepeatMode.Reverse), label = "eq2")
    val third = t.animateFloat(0.4f, 0.95f, infiniteRepeatable(tween(380), RepeatMode.Reverse), label = "eq3")
    Canvas(modifier, onDraw = EqualizerBarsLambda(playing, first, second, third, color))
}
