/*
 * Renders one row of selectable pills inside a FlowRow. Kind 0 lists every glass mode, and any
 * other kind lists four fixed cache sizes. Each pill's highlight is read from configState, while a
 * click writes only to prefs.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import app.sepia.music.data.AppConfig
import app.sepia.music.data.GlassMode
import app.sepia.music.data.Prefs

/** Pill rows of the settings screen; [kind] 0 shows the glass modes, any other value the cache sizes. */
@OptIn(ExperimentalLayoutApi::class)
class SettingsScreenFlowRowLambda(
    private val prefs: Prefs,
    private val configState: State<AppConfig>,
    private val kind: Int
) {
    @Composable
    fun FlowRowScope.Content() {
        when (kind) {
            0 -> GlassMode.entries.forEach { mode ->
                Pill(mode.label, configState.value.glassMode == mode, { prefs.glassMode = mode })
            }
            else -> listOf(256, 512, 1024, 2048).forEach { mb ->
                val lbl = if (mb >= 1024) "${mb/1024} GB" else "$mb MB"
                // Labels at 1024 MB and above use whole gigabytes by integer division, so 2048
                // becomes 2 GB and 512 stays 512 MB. A pill is selected only when cacheMb equals
                // its size exactly.
                Pill(lbl, configState.value.cacheMb == mb, { prefs.cacheMb = mb })
            }
        }
    }
}
