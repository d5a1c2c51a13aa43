/*
 * Wraps a collector so each emitted list is passed downstream as a set, which drops duplicate
 * elements.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.FlowCollector

public class SetMappingCollector<T>(private val downstream: FlowCollector<Set<T>>) : FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        downstream.emit(value.toSet())
    }
}
