/*
 * Re-runs one of two composables when its scope restarts: kind 0 calls EqVerticalSlider and kind 1
 * calls Pill. The two public constructors fix the kind and store their
 * arguments in shared slots, and invoke reads those slots back by kind.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Recomposition restart for an EqVerticalSlider (kind 0) or a Pill (kind 1).
 * For the slider [valueOrChanged] is the slider value and [changedOrDefaults] the changed flags;
 * for the pill they are the changed flags and the defaults mask.
 */
class DspControlRestartLambda private constructor(
  private val kind: Int,
  private val label: String,
  private val valueOrChanged: Int,
  private val active: Boolean,
  private val callback: Function<*>,
  private val modifier: Modifier,
  private val changedOrDefaults: Int,
) {

  /**
   * This is the only way to build kind 0, so the callback is always a Function1 when invoke casts
   * it.
   */
  constructor(
    label: String,
    value: Int,
    active: Boolean,
    onChange: Function1<*, *>,
    modifier: Modifier,
    changed: Int,
  ) : this(0, label, value, active, onChange, modifier, changed)

  constructor(
    label: String,
    active: Boolean,
    onClick: Function0<*>,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
  ) : this(1, label, changed, active, onClick, modifier, defaults)

  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke() {
    when (kind) {
      0 -> {
        EqVerticalSlider(label, valueOrChanged, active, callback as (Int) -> Unit, modifier)
      }
      else -> {
        Pill(label, active, callback as () -> Unit, modifier)
      }
    }
  }
}
