/*
 * Room access contract for stored user accounts: one-shot and observed lookups by email, a
 * listing, whole-row upsert, and timestamped updates of snapshot JSON or display name.
 */
package app.sepia.music.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface AccountDao {
    /**
     * Suspends until the lookup finishes and resumes with null when no account matches.
     */
    Object byEmail(String email, Continuation<? super UserAccount> continuation);

    Flow<UserAccount> flowByEmail(String email);

    Flow<List<UserAccount>> allAccounts();

    Object upsert(UserAccount userAccount, Continuation<? super Unit> continuation);

    Object updateSnapshot(String email, String json, long now, Continuation<? super Unit> continuation);

    Object updateName(String email, String displayName, long now, Continuation<? super Unit> continuation);
}
