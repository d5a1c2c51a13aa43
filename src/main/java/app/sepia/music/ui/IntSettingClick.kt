/*
 * Applies a fixed integer on click: kind 0 sets a DBFB level and kind 1 sets a cache size.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState
import app.sepia.music.Graph
import app.sepia.music.data.Prefs
import app.sepia.music.player.DspState

/** Click action that sets the DBFB level (kind 0) or the cache size in MB (kind 1). */
class IntSettingClick private constructor(
  private val kind: Int,
  private val value: Int,
  private val target: Any,
) : Function0<Unit> {

  /**
   * The constructors keep target matching the cast in invoke.
   */
  constructor(level: Int, state: MutableState<*>) : this(0, level, state)

  constructor(prefs: Prefs, cacheMb: Int) : this(1, cacheMb, prefs)

  override operator fun invoke() {
    when (kind) {
      0 -> {
        val enabled = ((target as MutableState<*>).value as DspState).enabled
        // Choosing level 0 while the DSP is disabled leaves it off; any level above 0 turns it on
        // first.
        if (!enabled && value > 0) Graph.dsp.setEnabled(true)
        Graph.dsp.setDbfb(value)
      }
      else -> (target as Prefs).cacheMb = value
    }
  }
}
