/*
 * Room access contract for play history: suspend insertion and clearing, and a flow of recent
 * entries capped at the caller's limit.
 */
package app.sepia.music.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface HistoryDao {
    Object clear(Continuation<? super Unit> continuation);

    Object insert(PlayHistoryEntry playHistoryEntry, Continuation<? super Unit> continuation);

    Flow<List<PlayHistoryEntry>> recentHistory(int limit);
}
