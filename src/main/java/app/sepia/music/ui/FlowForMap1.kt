/*
 * Each collect call collects the source once through a new FlowForMap1Collector, so any id other
 * than 0 or 1 becomes the id-2 song filter and never a size branch.
 */
package app.sepia.music.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Applies the song list mapping of [FlowForMap1Collector] selected by [id] (0, 1, otherwise 2)
class FlowForMap1(private val source: Flow<Any?>, private val id: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (id) {
            0 -> source.collect(FlowForMap1Collector(collector, 0))
            1 -> source.collect(FlowForMap1Collector(collector, 1))
            else -> source.collect(FlowForMap1Collector(collector, 2))
        }
    }
}
