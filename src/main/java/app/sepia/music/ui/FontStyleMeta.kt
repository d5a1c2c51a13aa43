/*
 * Immutable pair of a letter spacing and a lightBias flag with value equality; each has a default
 * (0.0f and false).
 */
package app.sepia.music.ui

// The data class's equals compares letterSpacingSp with Float.compare, and
// Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
// matches the Float.hashCode its hashCode uses.
data class FontStyleMeta(val letterSpacingSp: Float = 0.0f, val lightBias: Boolean = false)
