/*
 * Restarts DspSliderRow with the captured title, label, value and callback; the stored changed
 * flags are no longer read.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable

/** Recomposition restart for a DspSliderRow. */
class DspSliderRowRestartLambda(
  private val title: String,
  private val valueLabel: String,
  private val value: Float,
  private val onChange: Function1<*, *>,
  private val changed: Int,
) {
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    DspSliderRow(title, valueLabel, value, onChange as (Float) -> Unit)
  }
}
