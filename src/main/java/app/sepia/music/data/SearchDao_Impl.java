/*
 * Persists search history rows in search_history for SearchDao. The constructor prepares one
 * insert adapter and two shared delete statements, one that deletes by id and one that empties the
 * table. put, deleteById and clear each run in a transaction through Room.execute with the
 * caller's Continuation. recent wraps a single query in Room.createFlow, so any of these writes
 * makes it re-query and emit the latest twenty entries. That query stays bound to the flow and is
 * released only when its callable is finalized.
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
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchEntry> __insertionAdapterOfSearchEntry;

  // Reused by deleteById; acquire and release must pair on every call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Reused by clear; it takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public SearchDao_Impl(RoomDatabase database) {
    this.__db = database;
    this.__insertionAdapterOfSearchEntry = new EntityInsertionAdapter<SearchEntry>(database) {
      @Override
      public String createQuery() {
        // When a new row conflicts on a unique or primary key, the old row is replaced. For
        // example, putting an entry whose key matches an existing one, with a newer ts, makes it
        // sort first in recent instead of appearing twice.
        return "INSERT OR REPLACE INTO `search_history` (`id`,`term`,`kind`,`subtitle`,`thumb`,`arg`,`ts`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      @SuppressWarnings("deprecation")
      public void bind(SupportSQLiteStatement statement, SearchEntry entity) {
        // Binds follow the INSERT's column order starting at 1, so ts comes last at 7.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getTerm());
        statement.bindString(3, entity.getKind());
        statement.bindString(4, entity.getSubtitle());
        // thumb is the only nullable column and is bound as SQL NULL when absent.
        if (entity.getThumb() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getThumb());
        }
        statement.bindString(6, entity.getArg());
        statement.bindLong(7, entity.getTs());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_history WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM search_history";
        return _query;
      }
    };
  }

  @Override
  public Object put(final SearchEntry entry, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The insert commits only if setTransactionSuccessful runs before endTransaction; an
        // exception rolls it back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchEntry.insert(entry);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteById(final String id, final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // An id that matches no row deletes nothing and returns normally.
        _stmt.bindString(_argIndex, id);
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
          // Release stays in the outer finally so the shared statement is returned even if
          // beginTransaction or the delete throws.
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clear(final Continuation $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Nothing to bind: the statement deletes every row, and on an empty table it changes
        // nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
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
          __preparedStmtOfClear.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow recent() {
    // Returns the newest twenty by ts. With thirty rows stored, the ten oldest are left out of the
    // result but stay in the table.
    final String _sql = "SELECT * FROM search_history ORDER BY ts DESC LIMIT 20";
    // Acquired once because the flow re-runs call on this same statement after each table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only writes to search_history trigger a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"search_history"}, new Callable<List<SearchEntry>>() {
      @Override
      public List<SearchEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by name once per query, before the rows are iterated.
          final int _cursorIndexOfId = SheetsKt.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTerm = SheetsKt.getColumnIndexOrThrow(_cursor, "term");
          final int _cursorIndexOfKind = SheetsKt.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfSubtitle = SheetsKt.getColumnIndexOrThrow(_cursor, "subtitle");
          final int _cursorIndexOfThumb = SheetsKt.getColumnIndexOrThrow(_cursor, "thumb");
          final int _cursorIndexOfArg = SheetsKt.getColumnIndexOrThrow(_cursor, "arg");
          final int _cursorIndexOfTs = SheetsKt.getColumnIndexOrThrow(_cursor, "ts");
          // Sized to the row count, which is at most 20 here; no rows gives an empty list.
          final List<SearchEntry> _result = new ArrayList<SearchEntry>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SearchEntry _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpTerm;
            _tmpTerm = _cursor.getString(_cursorIndexOfTerm);
            final String _tmpKind;
            _tmpKind = _cursor.getString(_cursorIndexOfKind);
            final String _tmpSubtitle;
            _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            final String _tmpThumb;
            if (_cursor.isNull(_cursorIndexOfThumb)) {
              _tmpThumb = null;
            } else {
              _tmpThumb = _cursor.getString(_cursorIndexOfThumb);
            }
            final String _tmpArg;
            _tmpArg = _cursor.getString(_cursorIndexOfArg);
            final long _tmpTs;
            _tmpTs = _cursor.getLong(_cursorIndexOfTs);
            _item = new SearchEntry(_tmpId,_tmpTerm,_tmpKind,_tmpSubtitle,_tmpThumb,_tmpArg,_tmpTs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failure while mapping a row does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returned to the pool only when the callable is finalized, since every emission shares
        // it.
        _statement.release();
      }
    });
  }

  // Empty because only String and long columns are mapped.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
