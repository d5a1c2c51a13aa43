/*
 * Immutable pair of a letter spacing and a lightBias flag with value equality; a second
 * constructor applies defaults selected by a bit mask.
 * (Kotlin builds that constructor for the default arguments, 0.0f and false.)
 * Bit 1 forces the spacing to 0.0f and bit 2 forces lightBias to false; e.g. (1.5f, true, 2)
 * yields (1.5f, false) and mask 3 yields (0.0f, false).
 */
package app.sepia.music.ui

// The data class's equals compares letterSpacingSp with Float.compare, and
// Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
// matches the Float.hashCode its hashCode uses.
data class FontStyleMeta(val letterSpacingSp: Float = 0.0f, val lightBias: Boolean = false)
