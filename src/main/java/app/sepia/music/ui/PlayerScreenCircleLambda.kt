/*
 * Builds a draw block for the circular visualizer, drawn in back-to-front order: wave, then glow,
 * then bars. The ring starts 6 dp outside the artwork's radius. The longest bar reaches 4 dp short
 * of the canvas's smaller half-dimension. With empty levels, the wave phase falls back to 0.6 and
 * a single minimum-length bar is drawn at the top.
 */
package app.sepia.music.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws a faint sine line across the canvas whose phase follows the first level,
 * an accent radial glow around the artwork and a ring of bars whose lengths
 * track the per-band [levels].
 */
fun drawVisualizerRing(artSize: Dp, look: Look, isPlaying: Boolean, levels: FloatArray): DrawScope.() -> Unit = {
    val c = center
    val artRadius = artSize.toPx() / 2f
    val innerRadius = 6.dp.toPx() + artRadius
    val maxBar = size.minDimension / 2f - innerRadius - 4.dp.toPx()
    val baseline = 0.25f * innerRadius + c.y
    val wave = Path()
    wave.moveTo(0f, baseline)
    val phase = (levels.firstOrNull() ?: 0.1f) * 6f
    var x = 0f
    while (x <= size.width) {
        // The wave swings 14 dp around a baseline a quarter of the inner radius below centre. It
        // repeats every 65·2π ≈ 408 px.
        wave.lineTo(x, 14.dp.toPx() * sin(x / 65f + phase) + baseline)
        // Sampling every 12 px keeps the polyline smooth at that period.
        x += 12f
    }
    val accent = look.accent
    drawPath(wave, accent.copy(alpha = 0.16f), style = Stroke(width = 1.5.dp.toPx()))

    val glowAlpha = if (isPlaying) 0.28f else 0.1f
    val glowRadius = innerRadius + maxBar
    drawCircle(
        Brush.radialGradient(listOf(accent.copy(alpha = glowAlpha), Color.Transparent), center = c, radius = glowRadius),
        radius = glowRadius,
        center = c
    )

    val count = levels.size.coerceAtLeast(1)
    for (i in 0 until count) {
        // The clamp keeps silent bands visible. Index misses happen only when levels is empty, and
        // the 0 there becomes 0.05.
        val level = levels.getOrElse(i) { 0f }.coerceIn(0.05f, 1f)
        // Bars start at the top and go clockwise.
        val angle = i.toFloat() / count * (2f * PI.toFloat()) - PI.toFloat() / 2f
        // Screen y grows downward, so rising angles turn clockwise. With four bands, i = 1 gives
        // angle 0, which points right.
        val cosA = cos(angle)
        val sinA = sin(angle)
        // For example, maxBar 100 px at level 0.05 gives 5 px, which is then raised to 4 dp if
        // that is longer.
        val barLength = (maxBar * level).coerceAtLeast(4.dp.toPx())
        val start = Offset(cosA * innerRadius + c.x, sinA * innerRadius + c.y)
        val outer = barLength + innerRadius
        val end = Offset(cosA * outer + c.x, sinA * outer + c.y)
        // Opacity runs from 0.4775 at the minimum level to 1.0 at full level.
        drawLine(
            accent.copy(alpha = (level * 0.55f + 0.45f).coerceIn(0f, 1f)),
            start,
            end,
            strokeWidth = 2.6.dp.toPx(),
            cap = StrokeCap.Round
        )
    }
}
