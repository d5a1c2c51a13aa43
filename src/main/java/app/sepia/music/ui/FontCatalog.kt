/*
 * Turns a font id into a Compose FontFamily by trying an imported font file first, then a named
 * system face, then a generic family. Ids are matched against builtIn, whose entries also carry
 * spacing and case metadata that styleMeta returns. isRenderable checks every loaded Typeface, so
 * resolve never returns a loaded face that cannot draw basic letters and digits.
 */
package app.sepia.music.ui

import androidx.compose.ui.text.font.FontFamily

import app.sepia.music.data.ImportedFontSpec

import java.io.File

/**
 * Built-in font catalogue. [builtIn] is the display list; [resolve] falls back
 * to a built-in family whenever a face is missing, fails to load or doesn't
 * render the basic glyphs.
 */
object FontCatalog {
    /**
     * Order matters: resolve uses the first entry for unknown ids, and lookups use firstOrNull, so
     * any later entry with a repeated id is never reached.
     */
    val builtIn = listOf(
        BuiltInFont("sans", "Clean Sans", "Crisp everyday clarity", "Minimalist", null, FontFamily.SansSerif),
        BuiltInFont("light_min", "Feather Light", "Delicate hairline feel", "Minimalist", "sans-serif-light", FontFamily.SansSerif, FontStyleMeta(lightBias = true)),
        BuiltInFont("airy_geo", "Airy Minimal", "Spaced calm minimalism", "Minimalist", null, FontFamily.SansSerif, FontStyleMeta(letterSpacingSp = 0.85f, lightBias = true)),
        BuiltInFont("mono", "Tech Mono", "Fixed-width precision", "Minimalist", null, FontFamily.Monospace),
        BuiltInFont("serif", "Editorial Serif", "Magazine headline polish", "Stylish", null, FontFamily.Serif),
        BuiltInFont("condensed", "Chic Condensed", "Tall sleek poster type", "Stylish", "sans-serif-condensed", FontFamily.SansSerif),
        BuiltInFont("wide_display", "Studio Wide", "Wide modern album look", "Stylish", null, FontFamily.SansSerif, FontStyleMeta(letterSpacingSp = 1.25f)),
        BuiltInFont("vogue_serif", "Vogue Serif", "Airy luxury contrast", "Stylish", null, FontFamily.Serif,
            FontStyleMeta(letterSpacingSp = 0.7f)),
        BuiltInFont("cursive", "Fancy Script", "Flowing signature script", "Fancy", null, FontFamily.Cursive),
        BuiltInFont("casual", "Soft Handwritten", "Relaxed handwritten vibe", "Fancy", "casual", FontFamily.Cursive),
        BuiltInFont("serif_mono", "Vintage Typewriter", "Warm retro mechanical", "Fancy", "serif-monospace", FontFamily.Monospace),
        BuiltInFont("poetic_serif", "Poetic Ivory", "Gentle spaced classic", "Fancy", null, FontFamily.Serif, FontStyleMeta(letterSpacingSp = 0.9f, lightBias = true)),
    )

    /** Per-family render geometry for [fontId]; defaults when the font has none. */
    fun styleMeta(fontId: String): FontStyleMeta =
        builtIn.firstOrNull { it.id == fontId }?.meta ?: FontStyleMeta()

    /**
     * Tests an upper-case letter, a lower-case letter and a digit; any exception counts as not
     * renderable rather than propagating.
     */
    fun isRenderable(tf: android.graphics.Typeface): Boolean = try {
        val p = android.graphics.Paint().apply { typeface = tf }
        p.hasGlyph("A") && p.hasGlyph("a") && p.hasGlyph("1")
    } catch (_: Throwable) { false }

    /**
     * Example: "casual" with no imported match tries the system face "casual" and returns it if
     * its glyphs render, else FontFamily.Cursive; an unknown id uses Clean Sans, which has no face
     * name, so it yields FontFamily.SansSerif.
     */
    fun resolve(fontId: String, imported: List<ImportedFontSpec>): FontFamily {
        // An imported spec wins only if its file exists, loads without throwing and renders;
        // otherwise resolution falls through to the built-ins.
        imported.firstOrNull { it.id == fontId }?.let { spec ->
            val f = File(spec.path)
            if (f.exists()) {
                val tf = runCatching { android.graphics.Typeface.createFromFile(f) }.getOrNull()
                if (tf != null && isRenderable(tf)) return FontFamily(tf)
            }
        }
        val b = builtIn.firstOrNull { it.id == fontId } ?: builtIn.first()
        // Prefer the named system face only if its glyphs render; else the
        // font's generic fallback family.
        b.familyName?.let { name ->
            val tf = runCatching { android.graphics.Typeface.create(name, android.graphics.Typeface.NORMAL) }.getOrNull()
            if (tf != null && isRenderable(tf)) return FontFamily(tf)
        }
        // Reached when the entry has no face name or its named face failed to load or render.
        return b.fallback
    }
}
