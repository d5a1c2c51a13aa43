/*
 * Returns a draw block that paints the content first and then strokes a gradient rounded-rectangle
 * rim over it, so the content never covers the rim.
 */
package app.sepia.music.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/**
 * The stroke width grows slowly with strokeDp: 1 gives 0.85dp and 3 gives 1.55dp.
 */
fun glassRimDrawer(gradient: LinearGradient, cornerPx: Float, strokeDp: Float): (
        ContentDrawScope
) -> Unit = { scope ->
    scope.drawContent()
    val r = CornerRadius(cornerPx, cornerPx)
    // Subtle specular rim drawn over the content.
    scope.drawRoundRect(brush = gradient, cornerRadius = r, style = Stroke(width = with(scope) { (0.85f + (strokeDp - 1f) * 0.35f).dp.toPx() }))
}
