/*
 * Room access contract for stored user accounts: one-shot and observed lookups by email, a
 * listing, whole-row upsert, and timestamped updates of snapshot JSON or display name.
 */
package app.sepia.music.data

import kotlinx.coroutines.flow.Flow

interface AccountDao {
    /**
     * Suspends until the lookup finishes and resumes with null when no account matches.
     */
    suspend fun byEmail(email: String): UserAccount?

    fun flowByEmail(email: String): Flow<UserAccount?>

    fun allAccounts(): Flow<List<UserAccount>>

    suspend fun upsert(userAccount: UserAccount)

    suspend fun updateSnapshot(email: String, json: String, now: Long)

    suspend fun updateName(email: String, displayName: String, now: Long)
}
