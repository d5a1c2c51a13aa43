/*
 * The system-bar pieces of the edge-to-edge effect that SepiaRoot runs with the theme: a dark-mode
 * answer for SystemBarStyle.auto and the effect's dispose result.
 */
package app.sepia.music

import android.content.res.Resources

import androidx.compose.runtime.DisposableEffectResult

/** Tells SystemBarStyle.auto that the bars sit on a dark theme; kind 0 is the status bar, 1 the navigation bar. */
class BarDarkModeDetector(private val kind: Int, private val dark: Boolean) : (Resources) -> Boolean {
    override fun invoke(res: Resources): Boolean = dark
}

/** The edge-to-edge effect leaves nothing to undo when the theme changes again. */
class EdgeToEdgeDisposeResult : DisposableEffectResult {
    override fun dispose() {}
}
