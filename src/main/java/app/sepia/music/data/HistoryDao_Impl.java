/*
 * Stores play history rows in play_history for HistoryDao: one insertion adapter, one shared
 * statement that empties the table, and an observed query of the newest entries.
 */
package app.sepia.music.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import app.sepia.music.ui.SheetsKt;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<PlayHistoryEntry> __insertionAdapterOfPlayHistoryEntry;
    private final SharedSQLiteStatement __preparedStmtOfClear;

    // Both the insertion adapter and the shared DELETE statement are built once here against the
    // same database and reused by every later call.
    public HistoryDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlayHistoryEntry = new EntityInsertionAdapter<PlayHistoryEntry>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) lets the database choose the id of an entry built with id 0.
                return "INSERT OR ABORT INTO `play_history` (`id`,`songId`,`playedAt`) VALUES (nullif(?, 0),?,?)";
            }

            // The bind order must match the column list in createQuery: placeholder 1 is the id, 2
            // the song id and 3 the play time.
            @Override
            public void bind(SupportSQLiteStatement stmt, PlayHistoryEntry value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getSongId());
                stmt.bindLong(3, value.getPlayedAt());
            }
        };
        // SharedSQLiteStatement compiles the DELETE once and hands the same statement to each
        // clear call between acquire and release.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM play_history";
            }
        };
    }

    // All columns are longs or strings, so no type converters are needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Suspends the caller until Room has run the insert on its own executor, then resumes it with
    // Unit; the true argument asks Room to run it inside a transaction.
    @Override
    public Object insert(final PlayHistoryEntry playHistoryEntry, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Begin, mark successful, end: endTransaction commits only if
                // setTransactionSuccessful ran first, so if the insert throws (INSERT OR ABORT),
                // the row is rolled back and the exception reaches the caller.
                HistoryDao_Impl.this.__db.beginTransaction();
                try {
                    HistoryDao_Impl.this.__insertionAdapterOfPlayHistoryEntry.insert(playHistoryEntry);
                    HistoryDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    HistoryDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object clear(Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired outside the transaction and released in the outer
                // finally, so it goes back even when the delete or the commit throws.
                SupportSQLiteStatement _stmt = HistoryDao_Impl.this.__preparedStmtOfClear.acquire();
                try {
                    HistoryDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        HistoryDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        HistoryDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    HistoryDao_Impl.this.__preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    /** Observes the newest plays first, at most limit of them. */
    @Override
    public Flow recentHistory(int limit) {
        // A new query is acquired on each call with one bind slot; Repo asks for 500, so at most
        // 500 rows come back, newest playedAt first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM play_history ORDER BY playedAt DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        // The flow watches the play_history table, so each insert or clear above makes it rerun
        // the query and emit a fresh list; false means the read does not open a transaction.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"play_history"}, new Callable<List<PlayHistoryEntry>>() {
            @Override
            public List<PlayHistoryEntry> call() {
                Cursor _cursor = DBUtil.query(HistoryDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = SheetsKt.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfSongId = SheetsKt.getColumnIndexOrThrow(_cursor, "songId");
                    int _cursorIndexOfPlayedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "playedAt");
                    // Sizing the list by the row count avoids regrowing it; each row becomes one
                    // entry in cursor order, which keeps the DESC sort.
                    List<PlayHistoryEntry> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new PlayHistoryEntry(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfSongId), _cursor.getLong(_cursorIndexOfPlayedAt)));
                    }
                    return _result;
                } finally {
                    // The cursor is closed after every run, but the bound query is kept for reruns
                    // and released only when this callable is finalized.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
