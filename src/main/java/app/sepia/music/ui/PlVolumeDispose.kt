/*
 * Provides cleanup results for the player's DisposableEffects. One unregisters the volume receiver
 * from the Context passed in. The other shuts down the audio visualizer.
 */
package app.sepia.music.ui

import android.content.Context
import android.media.audiofx.Visualizer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

// PlVolume: DisposableEffect { onDispose { ctx.unregisterReceiver(receiver) } }
class PlVolumeDispose(private val ctx: Context, private val receiver: PlVolumeReceiver) : DisposableEffectResult {
    override fun dispose() {
        ctx.unregisterReceiver(receiver)
    }
}

// Stops and releases the visualizer; failures while releasing are ignored.
class PlVisualizerDispose(
    private val vizHasData: MutableState<Boolean>,
    private val viz: Visualizer?
) : DisposableEffectResult {
    override fun dispose() {
        // Clearing vizHasData before releasing means the flag is reset even if release throws. A
        // null viz skips both calls.
        vizHasData.value = false
        runCatching { viz?.enabled = false; viz?.release() }
    }
}
