/*
 * Implements DownloadDao over the downloads table with Room. Writes run as Callables through
 * Room.execute inside transactions, and three prepared statements built in the constructor are
 * acquired, bound and released on each call. Reads are flows from Room.createFlow, which reruns
 * its Callable whenever downloads changes, so the listing and the done count refresh after each
 * upsert, setState, finish or delete. State values are the DlState codes, and "done" is hardcoded
 * as 2 in both finish and the count query.
 */
package app.sepia.music.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sepia.music.ui.SheetsKt;

import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class DownloadDao_Impl implements DownloadDao {
    private final RoomDatabase __db;
    /**
     * Writes a whole DlEntry with INSERT OR REPLACE; used only by upsert.
     */
    private final EntityInsertionAdapter<DlEntry> __insertionAdapterOfDlEntry;
    /**
     * Three reusable compiled statements, each matched by songId; a call that names an unknown id
     * changes no rows and does not fail.
     */
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfFinish;
    private final SharedSQLiteStatement __preparedStmtOfSetState;

    /**
     * Backs all(): maps each row into a DlEntry and reruns on every downloads change, so its
     * statement stays bound across runs.
     */
    class AllCallable implements Callable<List<DlEntry>> {
        final RoomSQLiteQuery _statement;

        AllCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this._statement = roomSQLiteQuery;
        }

        public List<DlEntry> call() throws Exception {
            List<DlEntry> _result;
            Cursor _cursor = DBUtil.query(DownloadDao_Impl.this.__db, this._statement, false, null);
            try {
                int _cursorIndexOfSongId = SheetsKt.getColumnIndexOrThrow(_cursor, "songId");
                int _cursorIndexOfPath = SheetsKt.getColumnIndexOrThrow(_cursor, "path");
                int _cursorIndexOfState = SheetsKt.getColumnIndexOrThrow(_cursor, "state");
                int _cursorIndexOfProgress = SheetsKt.getColumnIndexOrThrow(_cursor, "progress");
                int _cursorIndexOfSize = SheetsKt.getColumnIndexOrThrow(_cursor, "size");
                int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                // Presized to the row count; with no rows the flow emits an empty list. The query
                // has no ORDER BY, so row order is whatever SQLite yields.
                _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String tmpSongId = _cursor.getString(_cursorIndexOfSongId);
                    String tmpPath = _cursor.getString(_cursorIndexOfPath);
                    int tmpState = _cursor.getInt(_cursorIndexOfState);
                    int tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                    long tmpSize = _cursor.getLong(_cursorIndexOfSize);
                    long tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    _result.add(new DlEntry(tmpSongId, tmpPath, tmpState, tmpProgress, tmpSize, tmpCreatedAt));
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        /**
         * Released only on garbage collection, because the flow may rerun this Callable any number
         * of times.
         */
        public void finalize() {
            this._statement.release();
        }
    }

    /**
     * Reads the single COUNT(*) value from column 0 of the first row.
     */
    class DoneCountCallable implements Callable<Integer> {
        final RoomSQLiteQuery _statement;

        DoneCountCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this._statement = roomSQLiteQuery;
        }

        public Integer call() throws Exception {
            Integer _result;
            Cursor _cursor = DBUtil.query(DownloadDao_Impl.this.__db, this._statement, false, null);
            try {
                if (_cursor.moveToFirst()) {
                    _result = Integer.valueOf(_cursor.getInt(0));
                } else {
                    // COUNT(*) always yields one row, so this zero covers only an empty cursor.
                    _result = 0;
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        public void finalize() {
            this._statement.release();
        }
    }

    public DownloadDao_Impl(RoomDatabase hDb) {
        this.__db = hDb;
        this.__insertionAdapterOfDlEntry = new EntityInsertionAdapter<DlEntry>(hDb) {
            // OR REPLACE lets upsert overwrite a row with the same key instead of failing.
            public String createQuery() {
                return "INSERT OR REPLACE INTO `downloads` (`songId`,`path`,`state`,`progress`,`size`,`createdAt`) VALUES (?,?,?,?,?,?)";
            }

            // Bind positions 1 to 6 must track the column list in the INSERT text; state and
            // progress are ints bound as longs.
            public void bind(SupportSQLiteStatement stmt, DlEntry entity) {
                stmt.bindString(1, entity.getSongId());
                stmt.bindString(2, entity.getPath());
                stmt.bindLong(3, entity.getState());
                stmt.bindLong(4, entity.getProgress());
                stmt.bindLong(5, entity.getSize());
                stmt.bindLong(6, entity.getCreatedAt());
            }
        };
        this.__preparedStmtOfSetState = new SharedSQLiteStatement(hDb) {
            public String createQuery() {
                // Touches only state and progress, so path and size keep their values; the
                // placeholders are 1 = state, 2 = progress, 3 = songId.
                return "UPDATE downloads SET state = ?, progress = ? WHERE songId = ?";
            }
        };
        this.__preparedStmtOfFinish = new SharedSQLiteStatement(hDb) {
            public String createQuery() {
                // Marks a download done in one statement: state 2 (DlState.DONE), progress 100,
                // plus the final path and size; the placeholders are path, size and songId.
                return "UPDATE downloads SET state = 2, progress = 100, path = ?, size = ? WHERE songId = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(hDb) {
            public String createQuery() {
                return "DELETE FROM downloads WHERE songId = ?";
            }
        };
    }

    /**
     * Inserts or replaces the whole entry in a transaction; without setTransactionSuccessful the
     * insert would roll back.
     */
    public Object upsert(final DlEntry d, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                DownloadDao_Impl.this.__db.beginTransaction();
                try {
                    DownloadDao_Impl.this.__insertionAdapterOfDlEntry.insert(d);
                    DownloadDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DownloadDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Updates state and progress for one song; for example, setState(id, DlState.RUNNING, 40)
     * stores state 1 and progress 40, and any int is stored as given.
     */
    public Object setState(final String id, final int state, final int progress, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = DownloadDao_Impl.this.__preparedStmtOfSetState.acquire();
                _stmt.bindLong(1, state);
                _stmt.bindLong(2, progress);
                _stmt.bindString(3, id);
                // The outer finally hands the statement back for reuse even when the update or the
                // transaction throws.
                try {
                    DownloadDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        DownloadDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    DownloadDao_Impl.this.__preparedStmtOfSetState.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Completes a download: stores path and size and forces state 2 and progress 100, which is the
     * state doneCount counts.
     */
    public Object finish(final String id, final String path, final long size, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = DownloadDao_Impl.this.__preparedStmtOfFinish.acquire();
                _stmt.bindString(1, path);
                _stmt.bindLong(2, size);
                _stmt.bindString(3, id);
                try {
                    DownloadDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        DownloadDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    DownloadDao_Impl.this.__preparedStmtOfFinish.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes the record for one song; an unknown id deletes nothing.
     */
    public Object delete(final String id, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = DownloadDao_Impl.this.__preparedStmtOfDelete.acquire();
                _stmt.bindString(1, id);
                try {
                    DownloadDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        DownloadDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        DownloadDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    DownloadDao_Impl.this.__preparedStmtOfDelete.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Every download record, refreshed after each write to downloads.
     */
    public Flow<List<DlEntry>> all() {
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"downloads"}, new AllCallable(RoomSQLiteQuery.acquire("SELECT * FROM downloads", 0)));
    }

    public Flow<Integer> doneCount() {
        // Counts only rows in state 2, so queued, running and failed entries are left out; the
        // flow emits again after any change to downloads.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"downloads"}, new DoneCountCallable(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM downloads WHERE state = 2", 0)));
    }

    /**
     * No type converters are needed, since every column is a String, int or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
