/*
 * Each collect subscribes to the source again through a new FlowForMap4Collector, which filters
 * every emitted list against songs.arg.
 */
package app.sepia.music.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Filters songs by album (id 0) or by artist (otherwise) equal to [songs].arg
class FlowForMap4(private val source: Flow<Any?>, private val songs: Dest.Songs, private val id: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(FlowForMap4Collector(collector, songs, id))
    }
}
