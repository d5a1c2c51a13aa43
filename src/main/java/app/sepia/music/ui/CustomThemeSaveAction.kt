/*
 * Packs the edited name and five slot colours into a theme spec, saves it through the shared
 * preferences, shows a toast, then runs the reset and saved callbacks in that order.
 */
package app.sepia.music.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.sepia.music.Graph
import app.sepia.music.data.CustomThemeSpec

internal class CustomThemeSaveAction(
    private val themeName: String,
    private val editingId: String?,
    private val primary: Color,
    private val bgTop: Color,
    private val bgBottom: Color,
    private val surface: Color,
    private val text: Color,
    private val act: SepiaRootActions,
    private val onResetNew: () -> Unit,
    private val onSaved: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // A blank or whitespace-only name falls back to "Custom Theme".
        val name = themeName.trim().ifEmpty { "Custom Theme" }
        // Editing keeps the existing id; a new theme gets a timestamp-based id.
        val id = editingId ?: "custom_${System.currentTimeMillis()}"
        val spec = CustomThemeSpec(
            id = id,
            name = name,
            primary = primary.toArgb().toLong() and 0xFFFFFFFFL,
            bgTop = bgTop.toArgb().toLong() and 0xFFFFFFFFL,
            bgBottom = bgBottom.toArgb().toLong() and 0xFFFFFFFFL,
            surface = surface.toArgb().toLong() and 0xFFFFFFFFL,
            onBg = text.toArgb().toLong() and 0xFFFFFFFFL,
        )
        Graph.prefs.saveCustomTheme(spec)
        act.toast("Saved & applied \"$name\"")
        // The form is reset before onSaved runs.
        onResetNew()
        onSaved()
    }
}
