/*
 * Describes one bundled font choice with its display texts, an optional family name and a fallback
 * family.
 */
package app.sepia.music.ui

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily

/**
 * The secondary constructor can pass a GenericFontFamily straight through as the fallback because
 * it is a FontFamily.
 */
data class BuiltInFont(
    val id: String,
    val label: String,
    val sample: String,
    val category: String,
    val familyName: String?,
    val fallback: FontFamily,
    val meta: FontStyleMeta,
) {
    // Sin metadatos de estilo explícitos: usa los valores por defecto.
    constructor(
        id: String,
        label: String,
        sample: String,
        category: String,
        familyName: String?,
        fallback: GenericFontFamily,
    ) : this(id, label, sample, category, familyName, fallback, FontStyleMeta())
}
