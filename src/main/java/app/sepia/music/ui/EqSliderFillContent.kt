/*
 * Draws the filled part of the equalizer slider inside a BoxWithConstraints, as a full-width box
 * whose height fraction follows percent.
 */
package app.sepia.music.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import kotlin.math.max

/** Filled part of the equalizer slider, at least 5% of the height. */
class EqSliderFillContent(
  private val percent: Float,
  private val enabled: Boolean,
  private val cs: ColorScheme,
) {
  @Composable
  operator fun invoke(
    scope: BoxWithConstraintsScope,
  ) {
    run {
      // The height never goes below 5%: a percent of 0.02 draws at 0.05, while 0.6 draws at 0.6.
      // Clipping to 14 dp corners comes before the background, so the colour is drawn rounded.
      val modifier = Modifier.fillMaxWidth(1.0f).fillMaxHeight(max(percent, 0.05f)).clip(RoundedCornerShape(14.dp))
      // The fill is primary when enabled and onSurfaceVariant at 45% alpha otherwise.
      Box(
        modifier.background(if (enabled) cs.primary else cs.onSurfaceVariant.copy(alpha = 0.45f), RectangleShape),
      )
    }
  }
}
