/*
 * Holds a mix's title, songs, query and optional thumbnail as properties.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song

class Mix(val title: String, val songs: List<Song>, val query: String, val thumb: String?)
