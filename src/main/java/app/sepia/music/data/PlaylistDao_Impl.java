/*
 * Stores and reads playlists and their ordered song entries in a Room-managed SQLite database,
 * implementing PlaylistDao. Writes go through insertion adapters or shared prepared statements,
 * one write per transaction. One-shot reads and writes hand a Callable to Room.execute with the
 * caller's continuation. Observable reads return a Flow from Room.createFlow that re-runs its
 * query when any listed table changes. Entry order comes from the position column: nextPosition
 * yields the next free slot, and songs, songsOnce and the cover in metas all sort by it.
 */
package app.sepia.music.data;

import android.database.Cursor;
import android.os.CancellationSignal;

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

public final class PlaylistDao_Impl implements PlaylistDao {
    /**
     * Each adapter pairs one INSERT statement with a bind method that copies entity getters into
     * the placeholders in column-list order.
     */
    private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;
    private final EntityInsertionAdapter<PlaylistSong> __insertionAdapterOfPlaylistSong;
    private final RoomDatabase __db;
    /**
     * One reusable statement per single-statement write method; every acquire must be matched by a
     * release, which each method does in a finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfClear;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfMarkExported;
    private final SharedSQLiteStatement __preparedStmtOfRemoveSong;
    private final SharedSQLiteStatement __preparedStmtOfRename;

    /**
     * Every adapter and statement is bound to the same database, so all writes from this DAO share
     * its transaction state; createQuery only supplies the SQL text for each.
     */
    public PlaylistDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a Playlist built with id 0 gets its
                // key chosen by the database, while id 7 is written as 7; OR ABORT makes a clash
                // with an existing id fail the insert instead of replacing the row.
                return "INSERT OR ABORT INTO `playlists` (`id`,`name`,`createdAt`,`exportedAt`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Playlist value) {
                // The id is bound unchanged, so the 0 test is done by nullif in SQL rather than
                // here.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getName());
                stmt.bindLong(3, value.getCreatedAt());
                stmt.bindLong(4, value.getExportedAt());
            }
        };
        this.__insertionAdapterOfPlaylistSong = new EntityInsertionAdapter<PlaylistSong>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that breaks a constraint of playlist_songs is skipped with
                // no error, so a repeated add can quietly do nothing instead of throwing.
                return "INSERT OR IGNORE INTO `playlist_songs` (`playlistId`,`songId`,`position`,`addedAt`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistSong value) {
                stmt.bindLong(1, value.getPlaylistId());
                stmt.bindString(2, value.getSongId());
                stmt.bindLong(3, value.getPosition());
                stmt.bindLong(4, value.getAddedAt());
            }
        };
        this.__preparedStmtOfRename = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE playlists SET name = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlists WHERE id = ?";
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_songs WHERE playlistId = ?";
            }
        };
        this.__preparedStmtOfRemoveSong = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_songs WHERE playlistId = ? AND songId = ?";
            }
        };
        this.__preparedStmtOfMarkExported = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE playlists SET exportedAt = ? WHERE id = ?";
            }
        };
    }

    /**
     * No type converters are needed, since every bound or read value here is a long, int or
     * String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts one playlist and resolves to the new row id as a Long, which is the generated key
     * when the playlist's id was 0.
     */
    @Override
    public Object insert(final Playlist playlist, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                // If the insert throws, setTransactionSuccessful is skipped and endTransaction in
                // the finally block rolls the transaction back.
                PlaylistDao_Impl.this.__db.beginTransaction();
                try {
                    Long valueOf = Long.valueOf(PlaylistDao_Impl.this.__insertionAdapterOfPlaylist.insertAndReturnId(playlist));
                    PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                    return valueOf;
                } finally {
                    PlaylistDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Adds one song entry; the caller supplies the position, for example from nextPosition, and
     * the call resolves to Unit whether or not OR IGNORE skipped the row.
     */
    @Override
    public Object addSong(final PlaylistSong playlistSong, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                PlaylistDao_Impl.this.__db.beginTransaction();
                try {
                    PlaylistDao_Impl.this.__insertionAdapterOfPlaylistSong.insert(playlistSong);
                    PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    PlaylistDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Sets the name of the playlist with the given id; an id with no row updates nothing and still
     * completes normally.
     */
    @Override
    public Object rename(final long id, final String name, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // Binding happens before the try, so the outer finally only has to release the
                // statement; placeholder 1 is the new name and 2 the id, matching the SQL order.
                SupportSQLiteStatement _stmt = PlaylistDao_Impl.this.__preparedStmtOfRename.acquire();
                _stmt.bindString(1, name);
                _stmt.bindLong(2, id);
                // The release sits outside the transaction so the shared statement is returned
                // even when the update or the commit throws.
                try {
                    PlaylistDao_Impl.this.__db.beginTransaction();
                    try {
                        // The affected-row count is discarded, so callers cannot tell whether a
                        // row matched.
                        _stmt.executeUpdateDelete();
                        PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PlaylistDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    PlaylistDao_Impl.this.__preparedStmtOfRename.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes only the playlists row with this id; this statement does not touch playlist_songs,
     * whose entries clear removes.
     */
    @Override
    public Object delete(final long id, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = PlaylistDao_Impl.this.__preparedStmtOfDelete.acquire();
                _stmt.bindLong(1, id);
                try {
                    PlaylistDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PlaylistDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    PlaylistDao_Impl.this.__preparedStmtOfDelete.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Deletes every song entry of one playlist but keeps the playlist row itself, so metas will
     * show it with songCount 0 and totalDurationSec 0.
     */
    @Override
    public Object clear(final long playlistId, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = PlaylistDao_Impl.this.__preparedStmtOfClear.acquire();
                _stmt.bindLong(1, playlistId);
                try {
                    PlaylistDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PlaylistDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    PlaylistDao_Impl.this.__preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Removes the entry for one song in one playlist; the positions of the remaining entries are
     * left as they are, so gaps can appear, which the ORDER BY position reads tolerate.
     */
    @Override
    public Object removeSong(final long playlistId, final String songId, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = PlaylistDao_Impl.this.__preparedStmtOfRemoveSong.acquire();
                _stmt.bindLong(1, playlistId);
                _stmt.bindString(2, songId);
                try {
                    PlaylistDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PlaylistDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    PlaylistDao_Impl.this.__preparedStmtOfRemoveSong.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Stores the export time; exportedCount counts a playlist only while this value is above 0, so
     * at = 0 takes it back out of the count.
     */
    @Override
    public Object markExported(final long id, final long at, Continuation $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement _stmt = PlaylistDao_Impl.this.__preparedStmtOfMarkExported.acquire();
                _stmt.bindLong(1, at);
                _stmt.bindLong(2, id);
                try {
                    PlaylistDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        PlaylistDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        PlaylistDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    PlaylistDao_Impl.this.__preparedStmtOfMarkExported.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Reads every playlist once, highest createdAt first, without observing later changes.
     */
    @Override
    public Object allOnce(Continuation $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY createdAt DESC", 0);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() {
                // Column indexes are looked up once by name before the loop and reused for every
                // row.
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = SheetsKt.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = SheetsKt.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfExportedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "exportedAt");
                    // The list is sized from the row count up front, so it does not need to grow
                    // while rows are added.
                    List<Playlist> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new Playlist(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getLong(_cursorIndexOfCreatedAt), _cursor.getLong(_cursorIndexOfExportedAt)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // This query object is used by a single call, so it is released as soon as the
                    // cursor is closed.
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads the songs of one playlist once, in ascending entry position.
     */
    @Override
    public Object songsOnce(long playlistId, Continuation $completion) {
        // INNER JOIN drops any playlist entry whose songId has no matching row in songs, so the
        // list can be shorter than the entry count.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.* FROM songs s INNER JOIN playlist_songs ps ON s.id = ps.songId WHERE ps.playlistId = ? ORDER BY ps.position", 1);
        _statement.bindLong(1, playlistId);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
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
                    List<Song> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpId = _cursor.getString(_cursorIndexOfId);
                        String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        String _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                        // album, thumb and localUri are tested with isNull and may become null,
                        // while the other columns are read directly as values.
                        String _tmpAlbum = _cursor.isNull(_cursorIndexOfAlbum) ? null : _cursor.getString(_cursorIndexOfAlbum);
                        long _tmpDurationSec = _cursor.getLong(_cursorIndexOfDurationSec);
                        String _tmpThumb = _cursor.isNull(_cursorIndexOfThumb) ? null : _cursor.getString(_cursorIndexOfThumb);
                        String _tmpLocalUri = _cursor.isNull(_cursorIndexOfLocalUri) ? null : _cursor.getString(_cursorIndexOfLocalUri);
                        long _tmpLikedAt = _cursor.getLong(_cursorIndexOfLikedAt);
                        long _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
                        int _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                        // liked and inLibrary are stored as integers; any non-zero value becomes
                        // true, 0 becomes false.
                        _result.add(new Song(_tmpId, _tmpTitle, _tmpArtist, _tmpAlbum, _tmpDurationSec, _tmpThumb, _tmpLocalUri, _cursor.getInt(_cursorIndexOfLiked) != 0, _tmpLikedAt, _tmpLastPlayed, _tmpPlayCount, _cursor.getInt(_cursorIndexOfInLibrary) != 0));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Emits how many playlists have an exportedAt above 0, for example 2 after markExported has
     * run with a positive time on two different playlists.
     */
    @Override
    public Flow exportedCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM playlists WHERE exportedAt > 0", 0);
        // Only the playlists table is watched, because the count reads nothing else.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"playlists"}, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        return Integer.valueOf(_cursor.getInt(0));
                    }
                    // Used when the cursor has no first row; COUNT normally yields one row, so
                    // this is a fallback.
                    return 0;
                } finally {
                    _cursor.close();
                }
            }

            // The flow's callable runs again on every change, so the query object is kept for its
            // whole life and released only when the callable is finalized.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Observes a playlist's songs in position order, re-reading when either songs or
     * playlist_songs changes, so both adding an entry and editing a song's liked flag emit a new
     * list.
     */
    @Override
    public Flow songs(long playlistId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT s.* FROM songs s INNER JOIN playlist_songs ps ON s.id = ps.songId WHERE ps.playlistId = ? ORDER BY ps.position", 1);
        _statement.bindLong(1, playlistId);
        // The row mapping matches songsOnce; any change to the Song columns or constructor must be
        // made in both places.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"songs", "playlist_songs"}, new Callable<List<Song>>() {
            @Override
            public List<Song> call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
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
                    List<Song> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _tmpId = _cursor.getString(_cursorIndexOfId);
                        String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        String _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                        String _tmpAlbum = _cursor.isNull(_cursorIndexOfAlbum) ? null : _cursor.getString(_cursorIndexOfAlbum);
                        long _tmpDurationSec = _cursor.getLong(_cursorIndexOfDurationSec);
                        String _tmpThumb = _cursor.isNull(_cursorIndexOfThumb) ? null : _cursor.getString(_cursorIndexOfThumb);
                        String _tmpLocalUri = _cursor.isNull(_cursorIndexOfLocalUri) ? null : _cursor.getString(_cursorIndexOfLocalUri);
                        long _tmpLikedAt = _cursor.getLong(_cursorIndexOfLikedAt);
                        long _tmpLastPlayed = _cursor.getLong(_cursorIndexOfLastPlayed);
                        int _tmpPlayCount = _cursor.getInt(_cursorIndexOfPlayCount);
                        _result.add(new Song(_tmpId, _tmpTitle, _tmpArtist, _tmpAlbum, _tmpDurationSec, _tmpThumb, _tmpLocalUri, _cursor.getInt(_cursorIndexOfLiked) != 0, _tmpLikedAt, _tmpLastPlayed, _tmpPlayCount, _cursor.getInt(_cursorIndexOfInLibrary) != 0));
                    }
                    return _result;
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

    /**
     * Observes one playlist's name; it emits null when no row has that id, for example right after
     * delete, or when the stored name is NULL.
     */
    @Override
    public Flow nameFlow(long id) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT name FROM playlists WHERE id = ?", 1);
        _statement.bindLong(1, id);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"playlists"}, new Callable<String>() {
            @Override
            public String call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
                    // Nested ternary: no first row gives null, a NULL column gives null, otherwise
                    // the string.
                    String _result = _cursor.moveToFirst() ? _cursor.isNull(0) ? null : _cursor.getString(0) : null;
                    return _result;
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

    /**
     * Observes every playlist with summary data, highest createdAt first, re-reading when any of
     * the three tables it reads changes.
     */
    @Override
    public Flow metas() {
        // songCount counts all entries for the playlist; cover is the thumb of the lowest-position
        // entry that joins to a song; totalDurationSec sums joined song lengths, so songs of 180
        // and 240 seconds give 420, and COALESCE turns the NULL sum of an empty playlist into 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT p.*, (SELECT COUNT(*) FROM playlist_songs WHERE playlistId = p.id) AS songCount, (SELECT s.thumb FROM playlist_songs ps INNER JOIN songs s ON s.id = ps.songId WHERE ps.playlistId = p.id ORDER BY ps.position LIMIT 1) AS cover, COALESCE((SELECT SUM(s.durationSec) FROM playlist_songs ps INNER JOIN songs s ON s.id = ps.songId WHERE ps.playlistId = p.id), 0) AS totalDurationSec FROM playlists p ORDER BY p.createdAt DESC", 0);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"playlist_songs", "songs", "playlists"}, new Callable<List<PlaylistMeta>>() {
            @Override
            public List<PlaylistMeta> call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
                    int _cursorIndexOfId = SheetsKt.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = SheetsKt.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                    int _cursorIndexOfExportedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "exportedAt");
                    int _cursorIndexOfSongCount = SheetsKt.getColumnIndexOrThrow(_cursor, "songCount");
                    int _cursorIndexOfCover = SheetsKt.getColumnIndexOrThrow(_cursor, "cover");
                    int _cursorIndexOfTotalDurationSec = SheetsKt.getColumnIndexOrThrow(_cursor, "totalDurationSec");
                    List<PlaylistMeta> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        int _tmpSongCount = _cursor.getInt(_cursorIndexOfSongCount);
                        // cover is null when the playlist has no joined songs or its first song
                        // has no thumb.
                        String _tmpCover = _cursor.isNull(_cursorIndexOfCover) ? null : _cursor.getString(_cursorIndexOfCover);
                        long _tmpTotalDurationSec = _cursor.getLong(_cursorIndexOfTotalDurationSec);
                        PlaylistMeta playlistMeta = new PlaylistMeta(new Playlist(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName), _cursor.getLong(_cursorIndexOfCreatedAt), _cursor.getLong(_cursorIndexOfExportedAt)), _tmpSongCount, _tmpCover, _tmpTotalDurationSec);
                        _result.add(playlistMeta);
                    }
                    return _result;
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

    /**
     * Returns the position a new entry should take in this playlist, one past the current maximum.
     */
    @Override
    public Object nextPosition(long playlistId, Continuation $completion) {
        // MAX is NULL for an empty playlist, so COALESCE gives -1 and the result is 0; with
        // positions 0, 1 and 4 the result is 5, so gaps left by removeSong are not reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COALESCE(MAX(position), -1) + 1 FROM playlist_songs WHERE playlistId = ?", 1);
        _statement.bindLong(1, playlistId);
        CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor _cursor = DBUtil.query(PlaylistDao_Impl.this.__db, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        return Integer.valueOf(_cursor.getInt(0));
                    }
                    // Fallback for a cursor with no row; the aggregate query normally yields
                    // exactly one row.
                    return 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }
}
