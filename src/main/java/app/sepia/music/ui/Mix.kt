/*
 * Holds a mix's title, query and optional thumbnail as properties.
 */
package app.sepia.music.ui

class Mix(val title: String, list: List<List<String>>, val query: String, val thumb: String?)
