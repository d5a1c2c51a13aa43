/*
 * Flow that re-emits each upstream list as a set by collecting it through SetMappingCollector.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class SetMappingFlow<T>(private val upstream: Flow<List<T>>) : Flow<Set<T>> {
    override suspend fun collect(collector: FlowCollector<Set<T>>) {
        upstream.collect(SetMappingCollector(collector))
    }
}
