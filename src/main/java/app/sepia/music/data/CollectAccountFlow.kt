/*
 * Streams the stored account for an email into the collector, or emits a single null when the
 * email is blank.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal suspend fun Repo.collectAccountFlow(collector: FlowCollector<UserAccount?>, email: String) {
    val emitter = if (email.isBlank()) flow { emit(null) } else accounts.flowByEmail(email)
    emitter.collect(collector)
}
