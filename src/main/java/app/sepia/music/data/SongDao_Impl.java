/*
 * Stores and reads songs in the songs table for SongDao, in the same Room idiom as the other DAO
 * implementations: an insertion adapter and shared statements for writes, each run in a
 * transaction through CoroutinesRoom.execute, and one-shot or observed queries whose rows are
 * turned into Song objects by one cursor converter.
 */
package app.sepia.music.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import app.sepia.music.ui.SheetsKt;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDao_Impl implements SongDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;
    private final SharedSQLiteStatement __preparedStmtOfSetLiked;
    private final SharedSQLiteStatement __preparedStmtOfAddToLibrary;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMeta;
    private final SharedSQLiteStatement __preparedStmtOfMarkPlayed;

    public SongDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        // Writes every Song field to the twelve placeholders in column order; the positions in
        // bind below must match this column list one for one.
        this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // A song already stored keeps its row, with its likes and play counts.
                return "INSERT OR IGNORE INTO `songs` (`id`,`title`,`artist`,`album`,`durationSec`,`thumb`,`localUri`,`liked`,`likedAt`,`lastPlayed`,`playCount`,`inLibrary`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                // id, title and artist are bound with bindString directly, so they are expected to
                // be non-null; the three optional text columns go through bindNullable instead.
                stmt.bindString(1, value.getId());
                stmt.bindString(2, value.getTitle());
                stmt.bindString(3, value.getArtist());
                bindNullable(stmt, 4, value.getAlbum());
                stmt.bindLong(5, value.getDurationSec());
                bindNullable(stmt, 6, value.getThumb());
                bindNullable(stmt, 7, value.getLocalUri());
                // Booleans are kept as integers: true is stored as 1 and false as 0, and readSongs
                // maps any non-zero value back to true.
                stmt.bindLong(8, value.getLiked() ? 1 : 0);
                stmt.bindLong(9, value.getLikedAt());
                stmt.bindLong(10, value.getLastPlayed());
                stmt.bindLong(11, value.getPlayCount());
                stmt.bindLong(12, value.getInLibrary() ? 1 : 0);
            }
        };
        // Each shared statement is compiled lazily and reused across calls through acquire and
        // release in update, so the same SQL is not prepared on every write.
        this.__preparedStmtOfSetLiked = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE songs SET liked = ?, likedAt = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfAddToLibrary = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE songs SET inLibrary = 1 WHERE id = ?";
            }
        };
        // Integer division truncates: a durationMs of 215900 is stored as 215 seconds. The
        // COALESCE keeps the stored album or thumb when the bound value is null.
        this.__preparedStmtOfUpdateMeta = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The duration arrives in milliseconds and is stored in seconds; a missing album or
                // thumb keeps the stored one.
                return "UPDATE songs SET title = ?, artist = ?, album = COALESCE(?, album), durationSec = ? / 1000, thumb = COALESCE(?, thumb) WHERE id = ?";
            }
        };
        this.__preparedStmtOfMarkPlayed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The count is raised inside SQL, so two markPlayed calls for the same id add 2
                // without reading the old value first.
                return "UPDATE songs SET lastPlayed = ?, playCount = playCount + 1 WHERE id = ?";
            }
        };
    }

    // SupportSQLiteStatement has no single bind for a nullable string, so null becomes bindNull
    // and anything else bindString.
    private static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    // No columns need a type converter here, so Room gets an empty list.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insertIgnore(final Song song, Continuation $completion) {
        // The true argument runs the callable in Room's transaction context. The explicit begin,
        // success and end calls commit the insert only when insert returns normally; if it throws,
        // endTransaction rolls it back.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SongDao_Impl.this.__db.beginTransaction();
                try {
                    SongDao_Impl.this.__insertionAdapterOfSong.insert(song);
                    SongDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    SongDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    /** Runs one shared update statement in a transaction, binding the arguments in order. */
    private Object update(final SharedSQLiteStatement shared, final Object[] args, Continuation $completion) {
        // Arguments bind by position: args[i] fills placeholder i + 1. Null binds NULL, a String
        // binds text, and any other value must be a Number, which binds as a long. For example,
        // setLiked passes {1, updatedAt, id} for liked, likedAt and id.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = shared.acquire();
                for (int i = 0; i < args.length; i++) {
                    Object arg = args[i];
                    if (arg == null) {
                        _stmt.bindNull(i + 1);
                    } else if (arg instanceof String) {
                        _stmt.bindString(i + 1, (String) arg);
                    } else {
                        _stmt.bindLong(i + 1, ((Number) arg).longValue());
                    }
                }
                // The outer finally returns the statement to its SharedSQLiteStatement even when
                // the update or the commit throws, so later calls can acquire it again.
                try {
                    SongDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        SongDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        SongDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    shared.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object setLiked(String id, boolean liked, long updatedAt, Continuation $completion) {
        // The boolean is turned into 1 or 0 here because update only binds strings and numbers.
        return update(this.__preparedStmtOfSetLiked, new Object[]{liked ? 1 : 0, updatedAt, id}, $completion);
    }

    @Override
    public Object addToLibrary(String id, Continuation $completion) {
        return update(this.__preparedStmtOfAddToLibrary, new Object[]{id}, $completion);
    }

    @Override
    public Object updateMeta(String id, String title, String artist, String album, long durationMs, String thumb, String kind, Continuation $completion) {
        // The array order must follow the placeholders in the UPDATE text: title, artist, album,
        // duration, thumb, then id last for the WHERE clause. The kind argument is not bound.
        return update(this.__preparedStmtOfUpdateMeta, new Object[]{title, artist, album, durationMs, thumb, id}, $completion);
    }

    @Override
    public Object markPlayed(String id, long playedAt, Continuation $completion) {
        return update(this.__preparedStmtOfMarkPlayed, new Object[]{playedAt, id}, $completion);
    }

    @Override
    public Object byId(String id, Continuation $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE id = ?", 1);
        _statement.bindString(1, id);
        // Reads pass false for the transaction flag and a CancellationSignal, so cancelling the
        // calling coroutine can also cancel the running query.
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<Song>() {
            @Override
            public Song call() {
                List<Song> _rows = readSongs(_statement);
                _statement.release();
                // Since id is matched with equality, at most the first row is used; when no song
                // has this id, the result is null.
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, $completion);
    }

    /** Reads the songs with the given ids, in the order the database returns them. */
    @Override
    public Object byIds(List<String> ids, Continuation<? super List<Song>> $completion) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM songs WHERE id IN (");
        // One placeholder is emitted per id, and the loop below binds them from index 1 in list
        // order. For example, [a, b] gives "IN (?,?)" with a at 1 and b at 2.
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
        int _argIndex = 1;
        for (String _item : ids) {
            _statement.bindString(_argIndex, _item);
            _argIndex++;
        }
        return onceList(_statement, $completion);
    }

    @Override
    public Object likedOnce(Continuation $completion) {
        // This is the one-shot form of the liked query below: it returns a single list instead of
        // a flow that reruns on changes.
        return onceList(RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE liked = 1 ORDER BY likedAt DESC", 0), $completion);
    }

    @Override
    public Flow library() {
        // COLLATE NOCASE sorts titles without regard to letter case, so "apple" and "Banana" stay
        // in alphabetical order.
        return songsFlow(RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE inLibrary = 1 ORDER BY title COLLATE NOCASE", 0), new String[]{"songs"});
    }

    @Override
    public Flow liked() {
        return songsFlow(RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE liked = 1 ORDER BY likedAt DESC", 0), new String[]{"songs"});
    }

    /** Songs whose download has finished, newest download first. */
    @Override
    public Flow downloaded() {
        // Both tables are watched, so the flow reruns when a download's state changes as well as
        // when a song row changes. Only rows with state 2 are joined in.
        return songsFlow(RoomSQLiteQuery.acquire("SELECT s.* FROM songs s INNER JOIN downloads d ON d.songId = s.id WHERE d.state = 2 ORDER BY d.createdAt DESC", 0), new String[]{"songs", "downloads"});
    }

    @Override
    public Flow mostPlayed(int limit) {
        // Never-played songs are excluded. Songs with equal counts are ordered by their latest
        // play.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE playCount > 0 ORDER BY playCount DESC, lastPlayed DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        return songsFlow(_statement, new String[]{"songs"});
    }

    @Override
    public Flow recent(int limit) {
        // A lastPlayed of 0 counts as never played, so those songs are left out.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM songs WHERE lastPlayed > 0 ORDER BY lastPlayed DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        return songsFlow(_statement, new String[]{"songs"});
    }

    @Override
    public Flow likedIds() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM songs WHERE liked = 1", 0);
        // Only the id column is selected, so each row is read from cursor column 0.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"songs"}, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                Cursor _cursor = DBUtil.query(SongDao_Impl.this.__db, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.getString(0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The flow keeps reusing one query and reruns it on each change to songs, so the query
            // is released only when the callable is finalized.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow likedCount() {
        return countFlow(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM songs WHERE liked = 1", 0));
    }

    @Override
    public Flow totalPlayCount() {
        // SUM over no rows is NULL; COALESCE turns it into 0, so an empty table reports a total of
        // 0.
        return countFlow(RoomSQLiteQuery.acquire("SELECT COALESCE(SUM(playCount), 0) FROM songs", 0));
    }

    private Flow countFlow(final RoomSQLiteQuery _statement) {
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"songs"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(SongDao_Impl.this.__db, _statement, false, null);
                try {
                    // Both count queries always return one row. The moveToFirst guard still gives
                    // 0 when no row is present.
                    return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : 0;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Unlike the flows, this query runs once, so it is released in the finally right after the
    // read.
    private Object onceList(final RoomSQLiteQuery _statement, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                try {
                    return readSongs(_statement);
                } finally {
                    _statement.release();
                }
            }
        }, $completion);
    }

    /** The query stays bound to the flow and is released when its callable is finalized. */
    private Flow songsFlow(final RoomSQLiteQuery _statement, String[] tables) {
        // Room reruns the callable whenever any of the listed tables changes, and each run reads
        // the whole result list again from the same query.
        return CoroutinesRoom.createFlow(this.__db, false, tables, new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                return readSongs(_statement);
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    // Serves every song query in this DAO. The caller owns the query and decides when to release
    // it; only the cursor is closed here.
    private List<Song> readSongs(RoomSQLiteQuery _statement) {
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Each column position is fetched once before the loop and reused for every row. This
            // relies on the query returning all of the songs columns, as SELECT * and s.* do.
            int _cursorIndexOfId = SheetsKt.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfTitle = SheetsKt.getColumnIndexOrThrow(_cursor, "title");
            int _cursorIndexOfArtist = SheetsKt.getColumnIndexOrThrow(_cursor, "artist");
            int _cursorIndexOfAlbum = SheetsKt.getColumnIndexOrThrow(_cursor, "album");
            int _cursorIndexOfDurationSec = SheetsKt.getColumnIndexOrThrow(_cursor, "durationSec");
            int _cursorIndexOfThumb = SheetsKt.getColumnIndexOrThrow(_cursor, "thumb");
            int _cursorIndexOfLocalUri = SheetsKt.getColumnIndexOrThrow(_cursor, "localUri");
            int _cursorIndexOfLiked = SheetsKt.getColumnIndexOrThrow(_cursor, "liked");
            int _cursorIndexOfLikedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "likedAt");
            int _cursorIndexOfLastPlayed = SheetsKt.getColumnIndexOrThrow(_cursor, "lastPlayed");
            int _cursorIndexOfPlayCount = SheetsKt.getColumnIndexOrThrow(_cursor, "playCount");
            int _cursorIndexOfInLibrary = SheetsKt.getColumnIndexOrThrow(_cursor, "inLibrary");
            // The list is sized from the row count up front, so it does not have to grow while
            // rows are added.
            List<Song> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Album, thumb and localUri are checked with isNull first so a NULL column becomes
                // null instead of a string. The liked and inLibrary integers become booleans by
                // comparing with 0.
                _result.add(new Song(_cursor.getString(_cursorIndexOfId), _cursor.getString(_cursorIndexOfTitle), _cursor.getString(_cursorIndexOfArtist), _cursor.isNull(_cursorIndexOfAlbum) ? null : _cursor.getString(_cursorIndexOfAlbum), _cursor.getLong(_cursorIndexOfDurationSec), _cursor.isNull(_cursorIndexOfThumb) ? null : _cursor.getString(_cursorIndexOfThumb), _cursor.isNull(_cursorIndexOfLocalUri) ? null : _cursor.getString(_cursorIndexOfLocalUri), _cursor.getInt(_cursorIndexOfLiked) != 0, _cursor.getLong(_cursorIndexOfLikedAt), _cursor.getLong(_cursorIndexOfLastPlayed), _cursor.getInt(_cursorIndexOfPlayCount), _cursor.getInt(_cursorIndexOfInLibrary) != 0));
            }
            return _result;
        } finally {
            // The cursor is closed on every path, including when a column lookup or a row read
            // throws.
            _cursor.close();
        }
    }
}
