/*
 * Redraws either the seek bar or one of two settings tabs as a composable body, chosen by kind.
 * The arguments are stored untyped and cast back on each invoke, so source and argument must match
 * the kind.
 */
package app.sepia.music.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import app.sepia.music.data.AppConfig
import coil.util._Bitmaps

class PlTabContent private constructor(
    private val kind: Int,
    private val source: Any,
    private val argument: Any,
    private val enabled: Boolean,
    private val changed: Int,
) : Function2<ComposerImpl, Int, Unit> {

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

    override fun invoke(composer: ComposerImpl, flags: Int) {
        // kind 0 draws the seek bar, 1 and 2 the settings tabs
        when (kind) {
            // Like every branch, this ignores flags and passes the stored changed mask with bit 0
            // set through updateChangedFlags.
            0 -> PlSeek(
                source as Look,
                argument as String,
                enabled,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
            1 -> _Bitmaps.GlassAndStyleTab(
                source as AppConfig,
                enabled,
                argument as Function1<*, *>,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
            else -> _Bitmaps.ThemesCatalogTab(
                source as AppConfig,
                enabled,
                argument as Function1<*, *>,
                composer,
                AnchoredGroupPath.updateChangedFlags(changed or 0x1)
            )
        }
    }
}
