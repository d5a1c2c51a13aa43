/*
 * Forwards, from each upstream song list, only the songs whose album (id 0) or artist (any other
 * id) equals songs.arg, compared with ==.
 */
package app.sepia.music.ui

import app.sepia.music.data.Song
import kotlinx.coroutines.flow.FlowCollector

class FlowForMap4Collector(private val collector: FlowCollector<Any?>, private val songs: Dest.Songs, private val id: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (id) {
            0 -> {@Suppress("UNCHECKED_CAST")
                val songList = value as List<Song>
                // The filter keeps input order and emits an empty list when nothing matches, so
                // downstream still gets one value per upstream list.
                val result = songList.filter { song ->
                    song.album == songs.arg
                }
                collector.emit(result)
            }
            else -> {@Suppress("UNCHECKED_CAST")
                val songList = value as List<Song>
                val result = songList.filter { song ->
                    song.artist == songs.arg
                }
                collector.emit(result)
            }
        }
    }
}
