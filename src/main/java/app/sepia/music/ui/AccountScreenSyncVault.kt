/*
 * Suspends while the shared Graph repository syncs its vault into the database.
 */
package app.sepia.music.ui

import app.sepia.music.Graph

internal suspend fun syncVaultIntoDb() {
    Graph.repo.syncVaultToDb()
}
