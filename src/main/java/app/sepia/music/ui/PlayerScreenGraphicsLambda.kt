/*
 * Returns the player screen's graphics-layer and drawing blocks as lambdas that close over Compose
 * State objects. Each block reads its State when it runs, so each run uses the current scale, blur
 * radius or arm angle. The tone-arm block draws a fixed pivot knob, then rotates the canvas about
 * that pivot before drawing the arm.
 */
package app.sepia.music.ui

import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.asComposeRenderEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.unit.dp

/** Scales the layer uniformly by the current value of [scale]. */
fun scaleLayer(scale: State<Float>): GraphicsLayerScope.() -> Unit = {
    scaleX = scale.value
    scaleY = scale.value
}

/** Blurs the layer by [radius] on API 31+, skipping radii too small to show. */
fun blurLayer(radius: State<Float>): GraphicsLayerScope.() -> Unit = {
    if (Build.VERSION.SDK_INT >= 31) {
        // Radii at or below 0.5 px set no render effect.
        if (radius.value > 0.5f) {
            // The blur uses the same radius on both axes, and CLAMP repeats the edge pixels past
            // the layer bounds.
            renderEffect = RenderEffect.createBlurEffect(radius.value, radius.value, Shader.TileMode.CLAMP)
                .asComposeRenderEffect()
        }
    }
}

/** Draws a tone arm pivoting near the top-right corner, turned by [angle] degrees. */
fun drawToneArm(angle: State<Float>): DrawScope.() -> Unit = {
    val pivot = Offset(size.width * 0.9f, size.height * 0.13f)
    drawCircle(Color(0xFF2B2521), radius = 13.dp.toPx(), center = pivot)
    drawCircle(Color(0xFFC5B8A8), radius = 8.dp.toPx(), center = pivot)
    rotate(degrees = angle.value, pivot = pivot) {
        // Positions are fractions of the canvas, not dp. For a 1000x1000 canvas the pivot is (900,
        // 130), the elbow is (870, 470) and the head is (710, 610), all before rotation.
        val elbow = Offset(pivot.x - size.width * 0.03f, size.height * 0.34f + pivot.y)
        val head = Offset(elbow.x - size.width * 0.16f, size.height * 0.14f + elbow.y)
        // One path runs pivot to elbow to head so both strokes below share the same joints.
        val arm = Path()
        arm.moveTo(pivot.x, pivot.y)
        arm.lineTo(elbow.x, elbow.y)
        arm.lineTo(head.x, head.y)
        // Shadow stroke first, then the lighter arm on top of it.
        drawPath(arm, Color.Black.copy(alpha = 0.35f), style = Stroke(width = 6.dp.toPx(), cap = StrokeCap.Round))
        // The 3.5 dp arm over the 6 dp shadow leaves a 1.25 dp dark rim on each side.
        drawPath(arm, Color(0xFFD0C6BA), style = Stroke(width = 3.5.dp.toPx(), cap = StrokeCap.Round))
        // Headshell at the end of the arm.
        drawLine(
            Color(0xFF3B312B),
            start = Offset(head.x + 6.dp.toPx(), head.y - 5.dp.toPx()),
            end = Offset(head.x - 5.dp.toPx(), head.y + 4.dp.toPx()),
            strokeWidth = 9.dp.toPx(),
            cap = StrokeCap.Round
        )
    }
}
