/*
 * Builds a no-argument action for an imported font that either makes it the font style or removes
 * both its file and its stored record.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.data.ImportedFontSpec
import java.io.File

/** Kind 0 applies the imported font; any other kind deletes its file and forgets it. */
internal class FontActionLambda(private val spec: ImportedFontSpec, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> Graph.prefs.fontStyleId = spec.id
            else -> {
                // runCatching swallows a failed delete, so the record is still removed from
                // preferences.
                runCatching { File(spec.path).delete() }
                Graph.prefs.removeImportedFont(spec.id)
            }
        }
    }
}
