/*
 * Flow that turns each upstream DlEntry list into a songId-keyed map by collecting it through
 * SongIdMappingCollector.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class SongIdMappingFlow(private val upstream: Flow<List<DlEntry>>) : Flow<Map<String, DlEntry>> {
    override suspend fun collect(collector: FlowCollector<Map<String, DlEntry>>) {
        upstream.collect(SongIdMappingCollector(collector))
    }
}
