/*
 * Stores saved podcast feeds in the saved_podcasts table for the PodcastDao interface. The
 * constructor builds one insert adapter and one shared delete statement from the given
 * RoomDatabase. save and remove reuse these inside a transaction that Room.execute runs with the
 * caller's Continuation. Each of the three read methods acquires one query up front and wraps it
 * in Room.createFlow, so the same statement is re-run whenever saved_podcasts changes. That
 * statement is released only when the flow's callable is finalized, and writes from save and
 * remove drive fresh emissions from all, isSavedFlow and count.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class PodcastDao_Impl implements PodcastDao {
  // Every statement, transaction and flow below goes through this one database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every save call.
  private final EntityInsertionAdapter<SavedPodcast> __insertionAdapterOfSavedPodcast;

  // One compiled DELETE kept for reuse; each remove call must acquire it and release it when done.
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  public PodcastDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfSavedPodcast = new EntityInsertionAdapter<SavedPodcast>(database) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a conflict on a unique or primary key deletes the old row and
        // inserts the new one. Saving a podcast again therefore overwrites its fields and addedAt
        // instead of failing.
        return "INSERT OR REPLACE INTO `saved_podcasts` (`feedUrl`,`title`,`author`,`thumb`,`description`,`addedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      @SuppressWarnings("deprecation")
      public void bind(SupportSQLiteStatement statement, SavedPodcast entity) {
        // Placeholders are numbered from 1 in the column order of the INSERT above, so reordering
        // those columns means renumbering these binds.
        statement.bindString(1, entity.getFeedUrl());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getAuthor());
        // thumb is the only column checked for null here; it is stored as SQL NULL and read back
        // as null by all.
        if (entity.getThumb() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getThumb());
        }
        statement.bindString(5, entity.getDescription());
        statement.bindLong(6, entity.getAddedAt());
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM saved_podcasts WHERE feedUrl = ?";
        return _query;
      }
    };
  }

  @Override
  public Object save(final SavedPodcast podcast, final Continuation $completion) {
    // Room.execute runs the callable against the database with the caller's continuation and
    // returns what the suspending call yields.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached, so an exception from insert leaves the table unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSavedPodcast.insert(podcast);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object remove(final String feedUrl, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound fresh on every call. A feedUrl with no matching row
        // deletes nothing and is not an error.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, feedUrl);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Release sits in the outer finally so the statement goes back for reuse even if the
          // transaction itself throws.
          __preparedStmtOfRemove.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow all() {
    // Newest first: rows with addedAt 200 and 100 come out in that order.
    final String _sql = "SELECT * FROM saved_podcasts ORDER BY addedAt DESC";
    // Acquired once per flow rather than once per query, because the flow re-runs call on this
    // same statement each time the table changes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing saved_podcasts ties re-queries to writes on that table, such as those made by save
    // and remove.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"saved_podcasts"}, new Callable<List<SavedPodcast>>() {
      @Override
      public List<SavedPodcast> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once before the loop, so the column order of
          // SELECT * does not matter.
          final int _cursorIndexOfFeedUrl = SheetsKt.getColumnIndexOrThrow(_cursor, "feedUrl");
          final int _cursorIndexOfTitle = SheetsKt.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAuthor = SheetsKt.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfThumb = SheetsKt.getColumnIndexOrThrow(_cursor, "thumb");
          final int _cursorIndexOfDescription = SheetsKt.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfAddedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "addedAt");
          // Capacity is the row count; an empty table yields an empty list, never null.
          final List<SavedPodcast> _result = new ArrayList<SavedPodcast>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SavedPodcast _item;
            final String _tmpFeedUrl;
            _tmpFeedUrl = _cursor.getString(_cursorIndexOfFeedUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            final String _tmpThumb;
            if (_cursor.isNull(_cursorIndexOfThumb)) {
              _tmpThumb = null;
            } else {
              _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
            }
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final long _tmpAddedAt;
            _tmpAddedAt = _cursor.getLong(_cursorIndexOfAddedAt);
            _item = new SavedPodcast(_tmpFeedUrl,_tmpTitle,_tmpAuthor,_tmpThumb,_tmpDescription,_tmpAddedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is returned only when this callable is finalized, since every emission
        // of the flow reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow isSavedFlow(final String feedUrl) {
    // EXISTS yields one row holding 0 or 1; for example, 1 for a saved feed maps to true.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM saved_podcasts WHERE feedUrl = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, feedUrl);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"saved_podcasts"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp != 0;
          } else {
            _result = false;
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

  @Override
  public Flow count() {
    // COUNT(*) returns a single row even for an empty table, where the value is 0. The 0 fallback
    // below applies only if no row comes back.
    final String _sql = "SELECT COUNT(*) FROM saved_podcasts";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"saved_podcasts"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the callable is finalized, because every re-count reuses the
        // statement.
        _statement.release();
      }
    });
  }

  // Empty because every column maps directly to String or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
