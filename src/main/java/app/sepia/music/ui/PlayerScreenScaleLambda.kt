package app.sepia.music.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

/** Scales the layer uniformly by a fixed [scale]. */
fun fixedScaleLayer(scale: Float): GraphicsLayerScope.() -> Unit = {
    scaleX = scale
    scaleY = scale
}
