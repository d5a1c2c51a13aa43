/*
 * Immutable value holding one app icon choice and its alias class name.
 */
package app.sepia.music.ui

data class AppIconOption(
    val id: String,
    val label: String,
    val subtitle: String,
    val aliasClass: String
)
