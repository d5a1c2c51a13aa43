/*
 * Immutable pair of a letter spacing and a lightBias flag with value equality; each has a default
 * (0.0f and false).
 */
package app.sepia.music.ui

data class FontStyleMeta(val letterSpacingSp: Float = 0.0f, val lightBias: Boolean = false)
