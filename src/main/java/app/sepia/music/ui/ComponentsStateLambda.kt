package app.sepia.music.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.IntSize

/** Stores a measured width into the state, or applies the state as a layer rotation. */
internal class ComponentsStateLambda(
    private val state: MutableFloatState,
    private val classId: Int,
) : Function1<Any, Any> {
    override fun invoke(o: Any): Any {
        when (classId) {
            0 -> state.floatValue = (o as IntSize).width.toFloat()
            else -> (o as GraphicsLayerScope).rotationZ = state.floatValue
        }
        return Unit
    }
}
