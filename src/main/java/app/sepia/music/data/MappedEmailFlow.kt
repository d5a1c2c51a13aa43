/*
 * Wraps an untyped flow so collectors get only the email string from each emitted value, in
 * upstream order.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each upstream config to its current user's email. */
class MappedEmailFlow(private val upstream: Flow<Any?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // The cast is unchecked, so any other value makes it throw.
        upstream.collect { cfg -> collector.emit((cfg as AppConfig).currentUserEmail) }
    }
}
