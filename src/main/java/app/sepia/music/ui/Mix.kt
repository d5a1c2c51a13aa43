/*
 * Holds a mix's title, query and optional thumbnail as properties.
 * Its songs are held as a property too.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song

class Mix(val title: String, val songs: List<Song>, val query: String, val thumb: String?)
