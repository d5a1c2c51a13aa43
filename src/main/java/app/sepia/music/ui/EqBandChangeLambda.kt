/*
 * Writes one equalizer band level, saves it with the preset name, publishes a new DspState and
 * then reapplies the equalizer.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.player.DspState

/** Sets one equalizer band and switches the preset to "Custom". */
class EqBandChangeLambda(
  private val index: Int,
  private val dspState: MutableState<DspState>,
) : Function1<Int, Unit> {
  override operator fun invoke(db: Int) {
    // Enabling happens before the index check, so even an out-of-range index turns the DSP on.
    if (!dspState.value.enabled) Graph.dsp.setEnabled(true)
    val dsp = Graph.dsp
    val state = dsp._state
    val list = (state.value as DspState).bands.toMutableList()
    if (index >= 0 && index < list.size) {
      // Values are clamped, so 2000 becomes 1500 and -1800 becomes -1500.
      list[index] = db.coerceIn(-1500, 1500)
      val prefs = dsp.prefs
      prefs.eqBands = list
      prefs.eqPreset = "Custom"
      state.value = (state.value as DspState).copy(presetName = "Custom", bands = list)
      dsp.applyEqualizer()
    }
  }
}
