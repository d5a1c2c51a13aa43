/*
 * Re-emits each DlEntry list as a map keyed by songId, where the later entry wins for duplicate
 * songIds.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.FlowCollector

public class SongIdMappingCollector(
    private val downstream: FlowCollector<Map<String, DlEntry>>
) : FlowCollector<List<DlEntry>> {
    override suspend fun emit(value: List<DlEntry>) {
        downstream.emit(value.associateBy { it.songId })
    }
}
