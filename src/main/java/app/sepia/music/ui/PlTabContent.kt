/*
 * Redraws either the seek bar or one of two settings tabs as a composable body, chosen by kind.
 * The arguments are stored untyped and cast back on each invoke, so source and argument must match
 * the kind.
 */
package app.sepia.music.ui

import androidx.compose.runtime.Composable
import app.sepia.music.data.AppConfig

class PlTabContent private constructor(
    private val kind: Int,
    private val source: Any,
    private val argument: Any,
    private val enabled: Boolean,
    private val changed: Int,
) {

    /**
     * Passes kind through unchanged. Kind 1 selects GlassAndStyleTab, and any other non-zero kind
     * selects ThemesCatalogTab.
     */
    constructor(config: AppConfig, enabled: Boolean, onChange: Function1<*, *>, changed: Int, kind: Int) :
        this(kind, config, onChange, enabled, changed)

    /**
     * Always uses kind 0, the seek bar, with the Look as source and the tab string as argument.
     */
    constructor(accent: Look, tab: String, enabled: Boolean, changed: Int) :
        this(0, accent, tab, enabled, changed)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // kind 0 draws the seek bar, 1 and 2 the settings tabs
        when (kind) {
            0 -> PlSeek(
                source as Look,
                argument as String,
                enabled,
            )
            1 -> GlassAndStyleTab(
                source as AppConfig,
                enabled,
                argument as (Any?) -> Unit,
            )
            else -> ThemesCatalogTab(
                source as AppConfig,
                enabled,
                argument as (Any?) -> Unit,
            )
        }
    }
}
