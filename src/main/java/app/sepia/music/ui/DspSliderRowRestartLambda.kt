/*
 * Restarts Dimension.DspSliderRow with the captured title, label, value and callback, passing the
 * stored flags with the lowest bit set through AnchoredGroupPath.updateChangedFlags; the p2
 * argument is never read.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.size.Dimension

/** Recomposition restart for a DspSliderRow. */
class DspSliderRowRestartLambda(
  private val title: String,
  private val valueLabel: String,
  private val value: Float,
  private val onChange: Function1<*, *>,
  private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {
  override operator fun invoke(composer: ComposerImpl, p2: Int) {
    val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
    Dimension.DspSliderRow(title, valueLabel, value, onChange, composer, updateChangedFlags)
  }
}
