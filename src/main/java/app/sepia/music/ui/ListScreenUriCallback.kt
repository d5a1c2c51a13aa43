/*
 * Handles files chosen in system pickers. One callback passes a playlist file to importExports
 * on an IO coroutine. The other copies a font into app storage and rejects it if it cannot render.
 * It then registers the font in prefs and reports the outcome with a toast. Both do nothing when
 * the uri is null.
 */
package app.sepia.music.ui

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import app.sepia.music.Graph
import app.sepia.music.data.ImportedFontSpec
import java.io.File
import java.io.FileOutputStream
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ListScreenUriCallback(
    val context: android.content.Context,
    val act: SepiaRootActions,
) : (android.net.Uri?) -> Unit {
    override fun invoke(uri: android.net.Uri?) {
        if (uri == null) return
        // The import runs on the IO dispatcher of Graph.scope, so invoke returns without waiting
        // for it.
        Graph.scope.launch(Dispatchers.IO) { importExports(context, uri, act) }
    }
}

internal class ListScreenFontUriCallback(
    val context: Context,
    val act: SepiaRootActions,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        if (uri == null) return
        val result = runCatching {
            // Any failure while reading the display name falls back to a generic one.
            val displayName = runCatching {
                context.contentResolver.query(uri, arrayOf("_display_name"), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0) else null
                }
            }.getOrNull() ?: "Custom Font"
            // The extension is dropped and runs of underscores or hyphens become spaces:
            // "my_cool-font.ttf" becomes "my cool font", while "__.ttf" is blank and falls back to
            // "Imported Font".
            val name = Pattern.compile("[_-]+").matcher(displayName.substringBeforeLast('.'))
                .replaceAll(" ").trim().ifBlank { "Imported Font" }
            val dir = File(context.filesDir, "fonts")
            dir.mkdirs()
            // Any name not ending in .otf, including the fallback name, is stored as ttf.
            val ext = if (displayName.endsWith(".otf", ignoreCase = true)) "otf" else "ttf"
            // A timestamp in the file name keeps repeated imports from overwriting each other.
            val file = File(dir, "font_" + System.currentTimeMillis() + "." + ext)
            val input = context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Could not open selected font file")
            input.use { inp ->
                FileOutputStream(file).use { out -> inp.copyTo(out) }
            }
            // Reject files that don't load or can't render the standard glyphs.
            val typeface = Typeface.createFromFile(file)
            if (typeface == null || !FontCatalog.isRenderable(typeface)) {
                file.delete()
                throw IllegalArgumentException("Unsupported font file (missing standard glyphs). Pick a valid .ttf or .otf.")
            }
            // The id reads the clock again, so its number may differ from the one in the file
            // name.
            val spec = ImportedFontSpec("custom_font_" + System.currentTimeMillis(), name, file.absolutePath)
            Graph.prefs.addImportedFont(spec)
            spec
        }
        result.onSuccess { act.toast("Imported & applied \"" + it.name + "\"") }
        // Every failure in the block ends here, with its message shown when it has one.
        result.exceptionOrNull()?.let { act.toast(it.message ?: "Could not import font") }
    }
}
