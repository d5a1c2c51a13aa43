/*
 * Implements AccountDao over the user_accounts table with Room. One-shot calls are wrapped in
 * Callables and run through Room.execute, which suspends the caller while the work runs. Observed
 * queries go through Room.createFlow, which reruns their Callable whenever user_accounts changes.
 * Writes reuse prepared statements built once in the constructor, each acquired, bound, executed
 * inside a transaction and released. Every email match trims and lowercases both sides, so lookups
 * and updates ignore letter case and surrounding spaces.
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

public final class AccountDao_Impl implements AccountDao {
    /**
     * Database that all queries, transactions and flows run against; set once in the constructor.
     */
    private final RoomDatabase __db;
    /**
     * Writes a full account row with INSERT OR REPLACE; used only by upsert.
     */
    private final EntityInsertionAdapter<UserAccount> __insertionAdapterOfUserAccount;
    /**
     * Compiled once and reused across calls; each use in updateName and updateSnapshot must pair
     * acquire with release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateName;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSnapshot;

    /**
     * One-shot query behind byEmail: reads at most the first row and frees its statement in
     * finally, since it runs exactly once.
     */
    class ByEmailCallable implements Callable<UserAccount> {
        final RoomSQLiteQuery _statement;

        ByEmailCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this._statement = roomSQLiteQuery;
        }

        public UserAccount call() throws Exception {
            UserAccount _result;
            Cursor _cursor = DBUtil.query(AccountDao_Impl.this.__db, this._statement, false, null);
            try {
                // Each column's position is resolved by name once, before any row is read, so
                // reading does not depend on the table's column order.
                int _cursorIndexOfEmail = SheetsKt.getColumnIndexOrThrow(_cursor, "email");
                int _cursorIndexOfDisplayName = SheetsKt.getColumnIndexOrThrow(_cursor, "displayName");
                int _cursorIndexOfPasswordHash = SheetsKt.getColumnIndexOrThrow(_cursor, "passwordHash");
                int _cursorIndexOfSalt = SheetsKt.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfSnapshotJson = SheetsKt.getColumnIndexOrThrow(_cursor, "snapshotJson");
                int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                int _cursorIndexOfUpdatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "updatedAt");
                // No row means no account with that email, and the caller receives null.
                if (_cursor.moveToFirst()) {
                    String tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                    String tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                    String tmpPasswordHash = _cursor.getString(_cursorIndexOfPasswordHash);
                    String tmpSalt = _cursor.getString(_cursorIndexOfSalt);
                    String tmpSnapshotJson = _cursor.getString(_cursorIndexOfSnapshotJson);
                    long tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    _result = new UserAccount(tmpEmail, tmpDisplayName, tmpPasswordHash, tmpSalt, tmpSnapshotJson, tmpCreatedAt, _cursor.getLong(_cursorIndexOfUpdatedAt));
                } else {
                    _result = null;
                }
                return _result;
            } finally {
                _cursor.close();
                // Released right after the single run; the flow Callables below cannot do this
                // because they run repeatedly.
                this._statement.release();
            }
        }
    }

    /**
     * Flow version of the email lookup: the same Callable is rerun on every user_accounts change,
     * so each run closes only its cursor.
     */
    class FlowByEmailCallable implements Callable<UserAccount> {
        final RoomSQLiteQuery _statement;

        FlowByEmailCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this._statement = roomSQLiteQuery;
        }

        public UserAccount call() throws Exception {
            UserAccount _result;
            Cursor _cursor = DBUtil.query(AccountDao_Impl.this.__db, this._statement, false, null);
            try {
                int _cursorIndexOfEmail = SheetsKt.getColumnIndexOrThrow(_cursor, "email");
                int _cursorIndexOfDisplayName = SheetsKt.getColumnIndexOrThrow(_cursor, "displayName");
                int _cursorIndexOfPasswordHash = SheetsKt.getColumnIndexOrThrow(_cursor, "passwordHash");
                int _cursorIndexOfSalt = SheetsKt.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfSnapshotJson = SheetsKt.getColumnIndexOrThrow(_cursor, "snapshotJson");
                int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                int _cursorIndexOfUpdatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "updatedAt");
                if (_cursor.moveToFirst()) {
                    String tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                    String tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                    String tmpPasswordHash = _cursor.getString(_cursorIndexOfPasswordHash);
                    String tmpSalt = _cursor.getString(_cursorIndexOfSalt);
                    String tmpSnapshotJson = _cursor.getString(_cursorIndexOfSnapshotJson);
                    long tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    _result = new UserAccount(tmpEmail, tmpDisplayName, tmpPasswordHash, tmpSalt, tmpSnapshotJson, tmpCreatedAt, _cursor.getLong(_cursorIndexOfUpdatedAt));
                } else {
                    _result = null;
                }
                // Emits null while no account matches, and a fresh value after each write to
                // user_accounts.
                return _result;
            } finally {
                _cursor.close();
            }
        }

        /**
         * The bound statement has to outlive every rerun of the flow, so it is released only when
         * this object is garbage-collected.
         */
        public void finalize() {
            this._statement.release();
        }
    }

    /**
     * Backs allAccounts: maps every row into a UserAccount, in the order the query returns them.
     */
    class AllAccountsCallable implements Callable<List<UserAccount>> {
        final RoomSQLiteQuery _statement;

        AllAccountsCallable(RoomSQLiteQuery roomSQLiteQuery) {
            this._statement = roomSQLiteQuery;
        }

        public List<UserAccount> call() throws Exception {
            List<UserAccount> _result;
            Cursor _cursor = DBUtil.query(AccountDao_Impl.this.__db, this._statement, false, null);
            try {
                int _cursorIndexOfEmail = SheetsKt.getColumnIndexOrThrow(_cursor, "email");
                int _cursorIndexOfDisplayName = SheetsKt.getColumnIndexOrThrow(_cursor, "displayName");
                int _cursorIndexOfPasswordHash = SheetsKt.getColumnIndexOrThrow(_cursor, "passwordHash");
                int _cursorIndexOfSalt = SheetsKt.getColumnIndexOrThrow(_cursor, "salt");
                int _cursorIndexOfSnapshotJson = SheetsKt.getColumnIndexOrThrow(_cursor, "snapshotJson");
                int _cursorIndexOfCreatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "createdAt");
                int _cursorIndexOfUpdatedAt = SheetsKt.getColumnIndexOrThrow(_cursor, "updatedAt");
                // Presized to the row count; an empty table yields an empty list, never null.
                _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                    String tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                    String tmpPasswordHash = _cursor.getString(_cursorIndexOfPasswordHash);
                    String tmpSalt = _cursor.getString(_cursorIndexOfSalt);
                    String tmpSnapshotJson = _cursor.getString(_cursorIndexOfSnapshotJson);
                    long tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    long tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    _result.add(new UserAccount(tmpEmail, tmpDisplayName, tmpPasswordHash, tmpSalt, tmpSnapshotJson, tmpCreatedAt, tmpUpdatedAt));
                }
                return _result;
            } finally {
                _cursor.close();
            }
        }

        /**
         * Same lifetime rule as FlowByEmailCallable: released on collection, not after each run.
         */
        public void finalize() {
            this._statement.release();
        }
    }

    public AccountDao_Impl(RoomDatabase hDb) {
        this.__db = hDb;
        this.__insertionAdapterOfUserAccount = new EntityInsertionAdapter<UserAccount>(hDb) {
            // Bind positions 1 to 7 must follow the column order in the INSERT text; reordering
            // either side writes fields into the wrong columns.
            public void bind(SupportSQLiteStatement stmt, UserAccount entity) {
                stmt.bindString(1, entity.getEmail());
                stmt.bindString(2, entity.getDisplayName());
                stmt.bindString(3, entity.getPasswordHash());
                stmt.bindString(4, entity.getSalt());
                stmt.bindString(5, entity.getSnapshotJson());
                stmt.bindLong(6, entity.getCreatedAt());
                stmt.bindLong(7, entity.getUpdatedAt());
            }

            // OR REPLACE makes an insert overwrite a row whose key already exists instead of
            // failing, which is what makes upsert an upsert.
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user_accounts` (`email`,`displayName`,`passwordHash`,`salt`,`snapshotJson`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfUpdateSnapshot = new SharedSQLiteStatement(hDb) {
            public String createQuery() {
                // Placeholders are 1 = snapshot JSON, 2 = timestamp, 3 = email; a stored email
                // that differs only in letter case or outer spaces still matches.
                return "UPDATE user_accounts SET snapshotJson = ?, updatedAt = ? WHERE LOWER(TRIM(email)) = LOWER(TRIM(?))";
            }
        };
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(hDb) {
            public String createQuery() {
                // Same matching rule as the snapshot update, but it changes displayName and
                // updatedAt instead.
                return "UPDATE user_accounts SET displayName = ?, updatedAt = ? WHERE LOWER(TRIM(email)) = LOWER(TRIM(?))";
            }
        };
    }

    /**
     * Inserts or replaces the whole account row inside a transaction, so the write commits fully
     * or not at all.
     */
    public Object upsert(final UserAccount u, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                AccountDao_Impl.this.__db.beginTransaction();
                try {
                    AccountDao_Impl.this.__insertionAdapterOfUserAccount.insert(u);
                    // Without this mark, endTransaction rolls the insert back.
                    AccountDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AccountDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Sets snapshotJson and updatedAt on the matching account; an email that matches nothing
     * updates zero rows and still returns normally.
     */
    public Object updateSnapshot(final String email, final String json, final long now, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = AccountDao_Impl.this.__preparedStmtOfUpdateSnapshot.acquire();
                // Bind order follows the placeholders: json, then now, then email.
                _stmt.bindString(1, json);
                _stmt.bindLong(2, now);
                _stmt.bindString(3, email);
                // The outer finally hands the statement back for reuse even when the update or the
                // transaction throws.
                try {
                    AccountDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        AccountDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AccountDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    AccountDao_Impl.this.__preparedStmtOfUpdateSnapshot.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Same sequence as updateSnapshot, applied to displayName; if nothing matches, nothing changes
     * and no error is raised.
     */
    public Object updateName(final String email, final String displayName, final long now, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement _stmt = AccountDao_Impl.this.__preparedStmtOfUpdateName.acquire();
                _stmt.bindString(1, displayName);
                _stmt.bindLong(2, now);
                _stmt.bindString(3, email);
                try {
                    AccountDao_Impl.this.__db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        AccountDao_Impl.this.__db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        AccountDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    AccountDao_Impl.this.__preparedStmtOfUpdateName.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Runs the lookup through Room.execute; the CancellationSignal lets coroutine cancellation
     * abort a query that is still running.
     */
    public Object byEmail(String email, Continuation<? super UserAccount> $completion) {
        // LIMIT 1 returns at most one account, even if several stored emails are equal after
        // trimming and lowercasing.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_accounts WHERE LOWER(TRIM(email)) = LOWER(TRIM(?)) LIMIT 1", 1);
        _statement.bindString(1, email);
        return CoroutinesRoom.execute(this.__db, false, new CancellationSignal(), new ByEmailCallable(_statement), $completion);
    }

    /**
     * Binds the email now and returns a flow; the query runs once the flow is collected and again
     * on every user_accounts change.
     */
    public Flow<UserAccount> flowByEmail(String email) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_accounts WHERE LOWER(TRIM(email)) = LOWER(TRIM(?)) LIMIT 1", 1);
        _statement.bindString(1, email);
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"user_accounts"}, new FlowByEmailCallable(_statement));
    }

    /**
     * Lists all accounts with the most recently updated first and refreshes whenever user_accounts
     * changes; the query takes no arguments.
     */
    public Flow<List<UserAccount>> allAccounts() {
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"user_accounts"}, new AllAccountsCallable(RoomSQLiteQuery.acquire("SELECT * FROM user_accounts ORDER BY updatedAt DESC", 0)));
    }

    /**
     * No type converters are needed, since every column is a String or a long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
