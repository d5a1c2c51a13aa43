/*
 * Returns a graphics-layer block that, on API 33 and up and once the surface is over 2px each way,
 * loads the size, corner radius, strength and blend uniforms into the runtime shader. It then sets
 * the layer's render effect to that shader, with the layer content as its "content" input.
 */
package app.sepia.music.ui

import android.graphics.RenderEffect
import android.graphics.RuntimeShader
import android.os.Build

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asComposeRenderEffect

fun glassRenderEffect(shader: RuntimeShader?, surfaceW: MutableFloatState, surfaceH: MutableFloatState, cornerPx: Float, strengthMul: Float, blendMul: Float): (GraphicsLayerScope) -> Unit = { scope ->
    if (Build.VERSION.SDK_INT >= 33 && shader != null && surfaceW.floatValue > 2f && surfaceH.floatValue > 2f) {
        // Shader failures leave the layer without a render effect.
        runCatching {
            // The uniforms are set again on every run, so the shader always sees the latest
            // surface size.
            shader.setFloatUniform("size", surfaceW.floatValue, surfaceH.floatValue)
            shader.setFloatUniform("radius", cornerPx)
            // The strength passed in is scaled by blend, so 0.5 and 0.8 give 0.4.
            shader.setFloatUniform("strength", strengthMul * blendMul)
            shader.setFloatUniform("blend", blendMul)
            scope.renderEffect = RenderEffect.createRuntimeShaderEffect(shader, "content").asComposeRenderEffect()
        }
    }
}
