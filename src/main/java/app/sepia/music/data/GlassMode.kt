/*
 * Enumerates three glass rendering modes, each with a stored id, label and description.
 */
package app.sepia.music.data

enum class GlassMode(val id: String, val label: String, val description: String) {
    OFF("off", "Off", "Solid classic Sepia surfaces"),
    TRANSPARENT("transparent", "Transparent Glass", "Translucent frosted glass effect only"),
    LIQUID("liquid", "Liquid Glass", "Real iOS glass bending, sliding lens bubble & zoom player");

    companion object {
        /**
         * Any id matching no entry falls back to TRANSPARENT, not OFF.
         */
        fun from(id: String) = entries.firstOrNull { it.id == id } ?: TRANSPARENT
    }
}
