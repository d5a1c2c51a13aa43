/*
 * Acts as either a graphics-layer block or an effect body, depending on kind. Kinds 0 to 2 copy an
 * infinite transition's current value into the layer each time they run, and return Unit. The
 * activity constructor fixes kind 3, which applies edge-to-edge status and navigation bar styles
 * built from darkTheme and returns an EdgeToEdgeDisposeResult.
 */
package app.sepia.music.ui

import android.graphics.Color

import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.ui.graphics.GraphicsLayerScope
import app.sepia.music.BarDarkModeDetector
import app.sepia.music.EdgeToEdgeDisposeResult
import app.sepia.music.MainActivity

class PlGraphicsEffect private constructor(
    private val kind: Int,
    private val enabled: Boolean,
    private val target: Any,
) : (Any) -> Any {

    /**
     * In this form, enabled carries darkTheme rather than acting as an on/off switch.
     */
    constructor(activity: MainActivity, darkTheme: Boolean) : this(3, darkTheme, activity)

    constructor(enabled: Boolean, state: InfiniteTransition.TransitionAnimationState<*, *>, kind: Int) :
        this(kind, enabled, state)

    override fun invoke(obj: Any): Any {
        // kinds 0-2 animate a graphics layer, any other kind applies edge-to-edge bar styles
        when (kind) {
            0 -> {
                val scope = obj as GraphicsLayerScope
                // When disabled, the layer keeps its defaults. A value of 1.05 sets both scales to
                // 1.05.
                if (enabled) {
                    val state = target as InfiniteTransition.TransitionAnimationState<*, *>
                    scope.scaleX = (state.value as Number).toFloat()
                    scope.scaleY = (state.value as Number).toFloat()
                }
                return Unit
            }
            1 -> {
                val scope = obj as GraphicsLayerScope
                if (enabled) {
                    scope.rotationZ = ((target as InfiniteTransition.TransitionAnimationState<*, *>).value as Number).toFloat()
                }
                return Unit
            }
            2 -> {
                val scope = obj as GraphicsLayerScope
                if (enabled) {
                    // The value is negated, so 30 rotates the layer by -30 degrees, turning it the
                    // opposite way from kind 1.
                    scope.rotationZ = -((target as InfiniteTransition.TransitionAnimationState<*, *>).value as Number).toFloat()
                }
                return Unit
            }
            else -> {
                val darkTheme = enabled
                // Both styles take the same darkTheme and differ only in the detector's first
                // argument.
                val statusStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, BarDarkModeDetector(0, darkTheme))
                val navigationStyle = SystemBarStyle.auto(Color.TRANSPARENT, Color.TRANSPARENT, BarDarkModeDetector(1, darkTheme))
                (target as MainActivity).enableEdgeToEdge(statusStyle, navigationStyle)
                return EdgeToEdgeDisposeResult()
            }
        }
    }
}
