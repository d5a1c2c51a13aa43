/*
 * Marks a song as local when its id starts with the "local:" prefix.
 */
package app.sepia.music.data

fun Song.isLocal(): Boolean = id.startsWith("local:")
