/*
 * Builds and opens the app's SQLite database through Room: it creates eight tables and their
 * indexes, checks an existing file's layout against the expected one, and hands out one DAO per
 * area. When the helper opens the file, RoomOpenHelper calls createAllTables on a new file,
 * dropAllTables on a destructive migration, onValidateSchema to reject a mismatched layout, and
 * onOpen last, which stores the database and starts invalidation tracking. The table names are
 * listed separately in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker
 * and clearAllTables, so all five must change together. Every DAO implementation receives this
 * object and runs its queries through it.
 */
package app.sepia.music.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.room.util.dropFtsSyncTriggers

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class AppDb_Impl : AppDb() {
  /**
   * Each DAO is built on the first call of its accessor below and then reused, so all callers
   * share one instance per database. Kotlin's default lazy is synchronized, so two threads racing
   * on first access still get the same object.
   */
  private val _songDao: Lazy<SongDao> = lazy {
    SongDao_Impl(this)
  }

  private val _downloadDao: Lazy<DownloadDao> = lazy {
    DownloadDao_Impl(this)
  }

  private val _playlistDao: Lazy<PlaylistDao> = lazy {
    PlaylistDao_Impl(this)
  }

  private val _searchDao: Lazy<SearchDao> = lazy {
    SearchDao_Impl(this)
  }

  private val _historyDao: Lazy<HistoryDao> = lazy {
    HistoryDao_Impl(this)
  }

  private val _accountDao: Lazy<AccountDao> = lazy {
    AccountDao_Impl(this)
  }

  private val _podcastDao: Lazy<PodcastDao> = lazy {
    PodcastDao_Impl(this)
  }

  /**
   * Wraps the schema callbacks in a RoomOpenHelper and lets the factory from the configuration
   * build the real helper. The file itself is opened by that helper when a database is first
   * requested, and the callbacks run at that point.
   */
  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Version 3 is compared with the version stored in the file. The first hash passed at the end
    // must equal the one written into room_master_table in createAllTables, and RoomOpenHelper
    // also accepts the second hash when checking the stored value.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(3) {
      // Runs on a new file and after dropAllTables during a destructive migration. Every statement
      // uses IF NOT EXISTS, so a rerun on a partly built file skips what already exists instead of
      // failing.
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // Only album, thumb and localUri lack NOT NULL. onValidateSchema must mark exactly these
        // three with notNull false, or a fresh install fails its own check.
        db.execSQL("CREATE TABLE IF NOT EXISTS `songs` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `artist` TEXT NOT NULL, `album` TEXT, `durationSec` INTEGER NOT NULL, `thumb` TEXT, `localUri` TEXT, `liked` INTEGER NOT NULL, `likedAt` INTEGER NOT NULL, `lastPlayed` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `inLibrary` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`songId` TEXT NOT NULL, `path` TEXT NOT NULL, `state` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `size` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`songId`))")
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the playlist
        // with the highest id is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `exportedAt` INTEGER NOT NULL)")
        // The composite key lets a song appear at most once in a given playlist. Inserting the
        // same pair again is a conflict, and the result depends on the conflict strategy of the
        // DAO that writes it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs` (`playlistId` INTEGER NOT NULL, `songId` TEXT NOT NULL, `position` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`playlistId`, `songId`))")
        // The primary key starts with playlistId, so it cannot serve lookups by song alone; this
        // index covers those lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_playlist_songs_songId` ON `playlist_songs` (`songId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` TEXT NOT NULL, `term` TEXT NOT NULL, `kind` TEXT NOT NULL, `subtitle` TEXT NOT NULL, `thumb` TEXT, `arg` TEXT NOT NULL, `ts` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT NOT NULL, `playedAt` INTEGER NOT NULL)")
        // The playedAt and songId indexes must keep the exact names, columns and order used by the
        // Index entries in onValidateSchema.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_playedAt` ON `play_history` (`playedAt`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_play_history_songId` ON `play_history` (`songId`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_accounts` (`email` TEXT NOT NULL, `displayName` TEXT NOT NULL, `passwordHash` TEXT NOT NULL, `salt` TEXT NOT NULL, `snapshotJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`email`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `saved_podcasts` (`feedUrl` TEXT NOT NULL, `title` TEXT NOT NULL, `author` TEXT NOT NULL, `thumb` TEXT, `description` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, PRIMARY KEY(`feedUrl`))")
        // The master table holds the identity hash in a single row, and RoomOpenHelper reads it on
        // later opens to compare it with the hash passed to its constructor.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3ec30a1710adf2cca26412e7b14a16b')")
      }

      // SQLite drops a table's indexes along with the table, so only the tables are listed here.
      // Registered callbacks are told about the destructive migration after all drops have
      // finished.
      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `songs`")
        db.execSQL("DROP TABLE IF EXISTS `downloads`")
        db.execSQL("DROP TABLE IF EXISTS `playlists`")
        db.execSQL("DROP TABLE IF EXISTS `playlist_songs`")
        db.execSQL("DROP TABLE IF EXISTS `search_history`")
        db.execSQL("DROP TABLE IF EXISTS `play_history`")
        db.execSQL("DROP TABLE IF EXISTS `user_accounts`")
        db.execSQL("DROP TABLE IF EXISTS `saved_podcasts`")
        // mCallbacks is read once into a local. It may be null, and in that case the loop is
        // skipped.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            _i.onDestructiveMigration(db)
          }
        }
      }

      // Registered callbacks run here, after the tables of a new file already exist.
      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            _i.onCreate(db)
          }
        }
      }

      // Order matters here. The database reference is stored first, the invalidation tracker is
      // then set up on this same connection, and user callbacks run last, when both are ready.
      override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks) {
            _i.onOpen(db)
          }
        }
      }

      // Runs before any migration step and calls Room's dropFtsSyncTriggers on the database
      // being migrated. onPostMigrate below is empty, so nothing extra runs after the steps.
      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the layout expected for each table, reads the actual one from the file, and returns
      // at the first mismatch. A report therefore names one table even when several differ, and
      // its message holds both layouts so the difference can be read off directly.
      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The initial capacity matches the twelve columns put below. Each Column gives the name,
        // the type affinity, notNull, the primary key position (0 for none, 1 and up in key order)
        // and no default value.
        val _columnsSongs: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        _columnsSongs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("artist", TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("album", TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("durationSec", TableInfo.Column("durationSec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("localUri", TableInfo.Column("localUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("liked", TableInfo.Column("liked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("likedAt", TableInfo.Column("likedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("lastPlayed", TableInfo.Column("lastPlayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("playCount", TableInfo.Column("playCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSongs.put("inLibrary", TableInfo.Column("inLibrary", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSongs: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSongs: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSongs: TableInfo = TableInfo("songs", _columnsSongs, _foreignKeysSongs, _indicesSongs)
        // Reads the table as it exists in the file. If the table is missing, the result has no
        // columns and the comparison below fails.
        val _existingSongs: TableInfo = TableInfo.read(db, "songs")
        // Equality covers the name, columns, foreign keys and indices. A single column whose
        // nullability differs from the file is enough to fail.
        if (!_infoSongs.equals(_existingSongs)) {
          // The failed result carries only text. RoomOpenHelper stops the open with an error and
          // does not alter the table.
          return RoomOpenHelper.ValidationResult(false, """
              |songs(app.sepia.music.data.Song).
              | Expected:
              |""".trimMargin() + _infoSongs + """
              |
              | Found:
              |""".trimMargin() + _existingSongs)
        }
        // songId alone is the key, so each song has at most one downloads row.
        val _columnsDownloads: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        _columnsDownloads.put("songId", TableInfo.Column("songId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("path", TableInfo.Column("path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("state", TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloads.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloads: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesDownloads: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoDownloads: TableInfo = TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads,
            _indicesDownloads)
        val _existingDownloads: TableInfo = TableInfo.read(db, "downloads")
        if (!_infoDownloads.equals(_existingDownloads)) {
          return RoomOpenHelper.ValidationResult(false, """
              |downloads(app.sepia.music.data.DlEntry).
              | Expected:
              |""".trimMargin() + _infoDownloads + """
              |
              | Found:
              |""".trimMargin() + _existingDownloads)
        }
        val _columnsPlaylists: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        _columnsPlaylists.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylists.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylists.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylists.put("exportedAt", TableInfo.Column("exportedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaylists: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesPlaylists: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoPlaylists: TableInfo = TableInfo("playlists", _columnsPlaylists, _foreignKeysPlaylists,
            _indicesPlaylists)
        val _existingPlaylists: TableInfo = TableInfo.read(db, "playlists")
        if (!_infoPlaylists.equals(_existingPlaylists)) {
          return RoomOpenHelper.ValidationResult(false, """
              |playlists(app.sepia.music.data.Playlist).
              | Expected:
              |""".trimMargin() + _infoPlaylists + """
              |
              | Found:
              |""".trimMargin() + _existingPlaylists)
        }
        val _columnsPlaylistSongs: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(4)
        // Key positions 1 and 2 record column order in the composite key. A file whose key is
        // (songId, playlistId) would fail here, because the positions would be swapped.
        _columnsPlaylistSongs.put("playlistId", TableInfo.Column("playlistId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistSongs.put("songId", TableInfo.Column("songId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistSongs.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlaylistSongs.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlaylistSongs: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        // One expected index, matching the CREATE INDEX for playlist_songs in createAllTables.
        val _indicesPlaylistSongs: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        // The name, the non-unique flag, the columns and the ASC order must all match. An index
        // that exists in the file but is not listed here also makes the sets unequal.
        _indicesPlaylistSongs.add(TableInfo.Index("index_playlist_songs_songId", false, listOf("songId"),
            listOf("ASC")))
        val _infoPlaylistSongs: TableInfo = TableInfo("playlist_songs", _columnsPlaylistSongs,
            _foreignKeysPlaylistSongs, _indicesPlaylistSongs)
        val _existingPlaylistSongs: TableInfo = TableInfo.read(db, "playlist_songs")
        if (!_infoPlaylistSongs.equals(_existingPlaylistSongs)) {
          return RoomOpenHelper.ValidationResult(false, """
              |playlist_songs(app.sepia.music.data.PlaylistSong).
              | Expected:
              |""".trimMargin() + _infoPlaylistSongs + """
              |
              | Found:
              |""".trimMargin() + _existingPlaylistSongs)
        }
        val _columnsSearchHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        _columnsSearchHistory.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("term", TableInfo.Column("term", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("kind", TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("subtitle", TableInfo.Column("subtitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("arg", TableInfo.Column("arg", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSearchHistory.put("ts", TableInfo.Column("ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSearchHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSearchHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSearchHistory: TableInfo = TableInfo("search_history", _columnsSearchHistory,
            _foreignKeysSearchHistory, _indicesSearchHistory)
        val _existingSearchHistory: TableInfo = TableInfo.read(db, "search_history")
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |search_history(app.sepia.music.data.SearchEntry).
              | Expected:
              |""".trimMargin() + _infoSearchHistory + """
              |
              | Found:
              |""".trimMargin() + _existingSearchHistory)
        }
        val _columnsPlayHistory: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(3)
        // Only id is a key column. songId is a plain column, so the same song can be logged many
        // times, one row per play.
        _columnsPlayHistory.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayHistory.put("songId", TableInfo.Column("songId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPlayHistory.put("playedAt", TableInfo.Column("playedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPlayHistory: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        // Capacity two, for the playedAt and songId indexes created in createAllTables.
        val _indicesPlayHistory: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(2)
        _indicesPlayHistory.add(TableInfo.Index("index_play_history_playedAt", false, listOf("playedAt"),
            listOf("ASC")))
        _indicesPlayHistory.add(TableInfo.Index("index_play_history_songId", false, listOf("songId"),
            listOf("ASC")))
        val _infoPlayHistory: TableInfo = TableInfo("play_history", _columnsPlayHistory, _foreignKeysPlayHistory,
            _indicesPlayHistory)
        val _existingPlayHistory: TableInfo = TableInfo.read(db, "play_history")
        if (!_infoPlayHistory.equals(_existingPlayHistory)) {
          return RoomOpenHelper.ValidationResult(false, """
              |play_history(app.sepia.music.data.PlayHistoryEntry).
              | Expected:
              |""".trimMargin() + _infoPlayHistory + """
              |
              | Found:
              |""".trimMargin() + _existingPlayHistory)
        }
        val _columnsUserAccounts: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(7)
        // email is the key. TEXT compares byte by byte by default, so two emails that differ only
        // in letter case become separate rows.
        _columnsUserAccounts.put("email", TableInfo.Column("email", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("passwordHash", TableInfo.Column("passwordHash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("salt", TableInfo.Column("salt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("snapshotJson", TableInfo.Column("snapshotJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserAccounts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserAccounts: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesUserAccounts: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoUserAccounts: TableInfo = TableInfo("user_accounts", _columnsUserAccounts, _foreignKeysUserAccounts,
            _indicesUserAccounts)
        val _existingUserAccounts: TableInfo = TableInfo.read(db, "user_accounts")
        if (!_infoUserAccounts.equals(_existingUserAccounts)) {
          return RoomOpenHelper.ValidationResult(false, """
              |user_accounts(app.sepia.music.data.UserAccount).
              | Expected:
              |""".trimMargin() + _infoUserAccounts + """
              |
              | Found:
              |""".trimMargin() + _existingUserAccounts)
        }
        val _columnsSavedPodcasts: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(6)
        // Using feedUrl as the key keeps one saved row per feed URL.
        _columnsSavedPodcasts.put("feedUrl", TableInfo.Column("feedUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedPodcasts.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedPodcasts.put("author", TableInfo.Column("author", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedPodcasts.put("thumb", TableInfo.Column("thumb", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedPodcasts.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSavedPodcasts.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSavedPodcasts: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesSavedPodcasts: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoSavedPodcasts: TableInfo = TableInfo("saved_podcasts", _columnsSavedPodcasts,
            _foreignKeysSavedPodcasts, _indicesSavedPodcasts)
        val _existingSavedPodcasts: TableInfo = TableInfo.read(db, "saved_podcasts")
        if (!_infoSavedPodcasts.equals(_existingSavedPodcasts)) {
          return RoomOpenHelper.ValidationResult(false, """
              |saved_podcasts(app.sepia.music.data.SavedPodcast).
              | Expected:
              |""".trimMargin() + _infoSavedPodcasts + """
              |
              | Found:
              |""".trimMargin() + _existingSavedPodcasts)
        }
        // Reached only when all eight tables match. A null message means there is no error.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "b3ec30a1710adf2cca26412e7b14a16b", "d71ea973a1850fa86a5e261a22695810")
    // The configuration carries the context, the file name from the Room config and the
    // RoomOpenHelper callback, so all schema work happens inside the helper's own open.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    // The factory comes from the Room configuration, so the concrete helper depends on what the
    // builder was given; this method only wires it up.
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * The empty maps mean there are no FTS shadow tables and no views. The vararg list names every
   * table observers can watch, and a table missing from it could not be observed.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>()
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "songs", "downloads", "playlists",
        "playlist_songs", "search_history", "play_history", "user_accounts", "saved_podcasts")
  }

  /**
   * Empties every table in one transaction, then writes the log back and reclaims file space.
   */
  public override fun clearAllTables() {
    // Room's main-thread check runs first, because deleting from eight tables and vacuuming can
    // take a long time.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `songs`")
      _db.execSQL("DELETE FROM `downloads`")
      _db.execSQL("DELETE FROM `playlists`")
      _db.execSQL("DELETE FROM `playlist_songs`")
      _db.execSQL("DELETE FROM `search_history`")
      _db.execSQL("DELETE FROM `play_history`")
      _db.execSQL("DELETE FROM `user_accounts`")
      _db.execSQL("DELETE FROM `saved_podcasts`")
      // Marking success is the last step in try. If any DELETE throws, this is skipped and
      // endTransaction rolls all the deletes back, so this method never leaves tables half
      // cleared.
      super.setTransactionSuccessful()
    } finally {
      // endTransaction runs even on failure, so the connection does not stay inside this
      // transaction.
      super.endTransaction()
      // A full WAL checkpoint writes logged pages back into the main file before VACUUM. The
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite cannot run VACUUM inside a transaction. When a caller's outer transaction is still
      // open, the vacuum is skipped and the deletes depend on that outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation requires. Room checks
   * these against the converters given to the builder.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(SongDao::class.java, SongDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DownloadDao::class.java, DownloadDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PlaylistDao::class.java, PlaylistDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SearchDao::class.java, SearchDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HistoryDao::class.java, HistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AccountDao::class.java, AccountDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PodcastDao::class.java, PodcastDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the set stays empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto-migrations are declared, so the incoming spec map is ignored and an empty list is
   * returned.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the shared lazy instance, and the first call builds it with this
   * database.
   */
  public override fun songs(): SongDao = _songDao.value

  public override fun downloads(): DownloadDao = _downloadDao.value

  public override fun playlists(): PlaylistDao = _playlistDao.value

  public override fun search(): SearchDao = _searchDao.value

  public override fun history(): HistoryDao = _historyDao.value

  public override fun accounts(): AccountDao = _accountDao.value

  public override fun podcasts(): PodcastDao = _podcastDao.value
}
