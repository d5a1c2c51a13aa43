/*
 * Sets the reverb on Graph.dsp to the captured preset number when clicked.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

class DspScreenReverbLambda(
  private val preset: Int,
) : Function0<Unit> {
  override operator fun invoke() {
    Graph.dsp.setReverb(preset)
  }
}
