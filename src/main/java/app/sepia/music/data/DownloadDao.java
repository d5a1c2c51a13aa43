/*
 * Room access contract for download records keyed by song id: upsert, state and progress updates,
 * a finish step that records path and size, deletion, and observed listing and done-count flows.
 */
package app.sepia.music.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface DownloadDao {
    Object delete(String songId, Continuation<? super Unit> continuation);

    Object finish(String songId, String path, long size, Continuation<? super Unit> continuation);

    Flow<List<DlEntry>> all();

    Flow<Integer> doneCount();

    Object setState(String songId, int state, int progress, Continuation<? super Unit> continuation);

    Object upsert(DlEntry dlEntry, Continuation<? super Unit> continuation);
}
