/*
 * The app's data jobs over AppDb's DAOs and Prefs: playlists and their songs, likes, the library
 * and speed dial, play history and stats, search history, saved podcasts, download rows, user
 * accounts with their vault in Prefs, and the JSON backups that carry playlists and accounts.
 * The cloud backup, account restore and current-account pieces are extensions in the files beside
 * this one.
 */
package app.sepia.music.data

import android.os.Environment

import app.sepia.music.Graph

import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class Repo(db: AppDb, private val prefs: Prefs, scope: CoroutineScope) {
    val accounts: AccountDao = db.accounts()
    private val songs = db.songs()
    private val playlistDao = db.playlists()
    private val historyDao = db.history()
    private val searchDao = db.search()
    private val podcastDao = db.podcasts()
    private val downloadDao = db.downloads()

    // ── Songs, likes and stats ──
    val library: Flow<List<Song>> = songs.library()
    val liked: Flow<List<Song>> = songs.liked()
    val likedIds: Flow<Set<String>> = SetMappingFlow(songs.likedIds())
    val likedCount: Flow<Int> = songs.likedCount()
    val downloaded: Flow<List<Song>> = songs.downloaded()
    val downloadedCount: Flow<Int> = downloaded.map { it.size }
    val recent: Flow<List<Song>> = songs.recent(50)
    val mostPlayed: Flow<List<Song>> = songs.mostPlayed(50)

    /** The newest plays with their songs; a play whose song row is gone is left out. */
    val history: Flow<List<HistoryWithSong>> = historyDao.recentHistory(500).map { entries ->
        val byId = songsByIds(entries.map { it.songId }.distinct()).associateBy { it.id }
        entries.mapNotNull { e -> byId[e.songId]?.let { HistoryWithSong(e.id, e.playedAt, it) } }
    }

    suspend fun clearHistory() = historyDao.clear()

    suspend fun song(id: String): Song? = songs.byId(id)

    /** The stored songs with these ids, in the order of the ids; unknown ids are skipped. */
    suspend fun songsByIds(ids: List<String>): List<Song> {
        val byId = ids.chunked(900).flatMap { songs.byIds(it) }.associateBy { it.id }
        return ids.mapNotNull { byId[it] }
    }

    /** Stores the song if it is new, and refreshes its title, artist, length and art. */
    suspend fun upsertMeta(song: Song) {
        songs.insertIgnore(song)
        songs.updateMeta(song.id, song.title, song.artist, song.album, song.durationSec * 1000, song.thumb, song.id.substringBefore(':', "ytm"))
    }

    suspend fun toggleLike(song: Song?) {
        if (song == null) return
        songs.insertIgnore(song)
        val nowLiked = !(songs.byId(song.id)?.liked ?: false)
        songs.setLiked(song.id, nowLiked, System.currentTimeMillis())
        if (nowLiked) songs.addToLibrary(song.id)
    }

    suspend fun markPlayed(song: Song) {
        val now = System.currentTimeMillis()
        songs.insertIgnore(song)
        songs.markPlayed(song.id, now)
        songs.addToLibrary(song.id)
        historyDao.insert(PlayHistoryEntry(songId = song.id, playedAt = now))
    }

    /** Pins the song to the front of the speed dial, or unpins it; true when it is now pinned. */
    suspend fun toggleSpeedDial(song: Song): Boolean {
        val ids = prefs.speedDialIds
        if (song.id in ids) {
            prefs.speedDialIds = ids - song.id
            return false
        }
        songs.insertIgnore(song)
        // Prefs keeps the first 27, so a full dial drops its oldest pin.
        prefs.speedDialIds = listOf(song.id) + ids
        return true
    }

    /** The stored songs whose audio sits complete in the media cache. */
    suspend fun cachedSongs(): List<Song> = songsByIds(Graph.cachedIds().toList())

    // ── Playlists ──
    val playlists: Flow<List<PlaylistMeta>> = playlistDao.metas()
    val exportedCount: Flow<Int> = playlistDao.exportedCount()

    fun playlistSongs(id: Long): Flow<List<Song>> = playlistDao.songs(id)

    suspend fun createPlaylist(name: String): Long =
        playlistDao.insert(Playlist(name = name, createdAt = System.currentTimeMillis()))

    /** Appends the songs after the playlist's last position; a song already in it stays put. */
    suspend fun addToPlaylist(id: Long, songList: List<Song>) {
        val now = System.currentTimeMillis()
        for (s in songList) {
            songs.insertIgnore(s)
            songs.addToLibrary(s.id)
            playlistDao.addSong(PlaylistSong(id, s.id, playlistDao.nextPosition(id), now))
        }
    }

    suspend fun renamePlaylist(id: Long, name: String) = playlistDao.rename(id, name)

    /** Deletes the playlist and its song entries. */
    suspend fun deletePlaylist(id: Long) {
        playlistDao.clear(id)
        playlistDao.delete(id)
    }

    suspend fun removeFromPlaylist(playlistId: Long, songId: String) = playlistDao.removeSong(playlistId, songId)

    // ── Search history ──
    val searchHistory: Flow<List<SearchEntry>> = searchDao.recent()

    suspend fun saveSearch(q: String) = saveSearchEntry(SearchEntry("q:$q", q, arg = q))

    /** Stores the entry stamped with the current time, so it sorts first among the recent ones. */
    suspend fun saveSearchEntry(e: SearchEntry) = searchDao.put(e.copy(ts = System.currentTimeMillis()))

    suspend fun deleteSearch(id: String) = searchDao.deleteById(id)

    suspend fun clearSearches() = searchDao.clear()

    // ── Saved podcasts ──
    val savedPodcasts: Flow<List<SavedPodcast>> = podcastDao.all()
    val savedPodcastCount: Flow<Int> = podcastDao.count()

    /** Saves the show, or removes it when it is saved already; true when it is now saved. */
    suspend fun togglePodcast(p: SavedPodcast): Boolean {
        if (podcastDao.isSavedFlow(p.feedUrl).first()) {
            podcastDao.remove(p.feedUrl)
            return false
        }
        podcastDao.save(p)
        return true
    }

    // ── Downloads ──
    val downloads: StateFlow<Map<String, DlEntry>> =
        SongIdMappingFlow(downloadDao.all()).stateIn(scope, SharingStarted.Eagerly, emptyMap())

    suspend fun queueDownload(song: Song) {
        songs.insertIgnore(song)
        songs.addToLibrary(song.id)
        downloadDao.upsert(DlEntry(song.id, "", DlState.QUEUED, 0, 0, System.currentTimeMillis()))
    }

    suspend fun setDownload(id: String, state: Int, progress: Int) = downloadDao.setState(id, state, progress)

    suspend fun finishDownload(id: String, path: String, size: Long) = downloadDao.finish(id, path, size)

    suspend fun deleteDownloadRow(songId: String) = downloadDao.delete(songId)

    // ── Accounts ──
    /** The signed-in account, or null when nobody is signed in. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val currentAccount: Flow<UserAccount?> =
        MappedEmailFlow(prefs.config).transformLatest { email -> collectAccountFlow(this, email) }

    /** PBKDF2 (with HmacSHA1, which minSdk 24 has) for salts that begin with "pbkdf2:"; older accounts keep SHA-256 and still log in. Off the main thread, as PBKDF2 is slow. */
    suspend fun hashPassword(password: String, salt: String): String = withContext(Dispatchers.Default) {
        (if (salt.startsWith("pbkdf2:")) SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt.toByteArray(), 120_000, 256)).encoded
        else MessageDigest.getInstance("SHA-256").digest("$salt:$password".toByteArray()))
            .joinToString("") { "%02x".format(it) }
    }

    suspend fun signUp(name: String, email: String, password: String): Result<UserAccount> {
        val e = email.trim().lowercase()
        if (e.isBlank()) return Result.failure(IllegalArgumentException("Enter your email"))
        if (accounts.byEmail(e) != null || vault().any { it.email == e }) {
            return Result.failure(IllegalArgumentException("An account with $e already exists. Log in instead"))
        }
        val salt = "pbkdf2:" + ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val now = System.currentTimeMillis()
        val account = UserAccount(e, name.trim().ifBlank { e.substringBefore("@") }, hashPassword(password, salt), salt, "", now, now)
        accounts.upsert(account)
        saveVaultAccount(account)
        prefs.currentUserEmail = e
        writeBackupFile(account, exportAccountBackupJson(account))
        return Result.success(account)
    }

    suspend fun login(email: String, password: String): Result<UserAccount> {
        val e = email.trim().lowercase()
        val account = accounts.byEmail(e) ?: vault().firstOrNull { it.email == e }?.also { accounts.upsert(it) }
            ?: return Result.failure(IllegalArgumentException("No account found for $e"))
        if (hashPassword(password, account.salt) != account.passwordHash) {
            return Result.failure(IllegalArgumentException("Incorrect password"))
        }
        prefs.currentUserEmail = account.email
        return Result.success(account)
    }

    fun logout() {
        prefs.currentUserEmail = ""
    }

    /** Keeps the account in the vault in Prefs, replacing the entry with the same email. */
    fun saveVaultAccount(account: UserAccount) {
        val arr = JSONArray()
        (vault().filter { it.email != account.email } + account).forEach { a ->
            arr.put(JSONObject().put("email", a.email).put("displayName", a.displayName)
                .put("passwordHash", a.passwordHash).put("salt", a.salt).put("snapshotJson", a.snapshotJson)
                .put("createdAt", a.createdAt).put("updatedAt", a.updatedAt))
        }
        prefs.accountsVault = arr.toString()
    }

    private fun vault(): List<UserAccount> = runCatching {
        val arr = JSONArray(prefs.accountsVault.ifBlank { "[]" })
        List(arr.length()) { i ->
            val o = arr.getJSONObject(i)
            UserAccount(o.getString("email"), o.optString("displayName"), o.optString("passwordHash"), o.optString("salt"),
                o.optString("snapshotJson"), o.optLong("createdAt"), o.optLong("updatedAt"))
        }
    }.getOrDefault(emptyList())

    /** Brings back into the database every vault account that it lacks. */
    suspend fun syncVaultToDb() {
        for (a in vault()) if (accounts.byEmail(a.email) == null) accounts.upsert(a)
    }

    private suspend fun signedIn(): UserAccount? =
        prefs.currentUserEmail.takeIf { it.isNotBlank() }?.let { accounts.byEmail(it) }

    /** Stores the current playlists in the signed-in account and in its backup file. */
    suspend fun savePlaylistsToAccount(): Result<Int> {
        val account = signedIn() ?: return Result.failure(IllegalStateException("Log in first"))
        val json = exportAccountBackupJson(account)
        val now = System.currentTimeMillis()
        accounts.updateSnapshot(account.email, json, now)
        saveVaultAccount(account.copy(snapshotJson = json, updatedAt = now))
        writeBackupFile(account, json)
        return Result.success(JSONObject(json).getJSONArray("playlists").length())
    }

    /** Adds the account's saved playlists that the library lacks; the count is of new ones. */
    suspend fun restorePlaylistsFromAccount(): Result<Int> {
        val account = signedIn() ?: return Result.failure(IllegalStateException("Log in first"))
        if (account.snapshotJson.isBlank()) return Result.failure(IllegalStateException("Nothing saved to this account yet"))
        return runCatching { importJson(account.snapshotJson) }
    }

    /** Writes the backup to Downloads/Sepia/, where a restore can pick it up after a reinstall. */
    private fun writeBackupFile(account: UserAccount, json: String) {
        runCatching {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sepia")
            dir.mkdirs()
            File(dir, "sepia-backup-${account.email.substringBefore("@")}.json").writeText(json)
        }
    }

    // ── Backups ──
    /** Playlists with their songs as JSON: the given playlist ids, or all when ids is null. */
    suspend fun exportJson(ids: List<String>?): String = exportObject(ids).toString()

    /** The account (with its password hash and salt) and all playlists, as JSON. */
    suspend fun exportAccountBackupJson(account: UserAccount): String = exportObject(null)
        .put("account", JSONObject().put("email", account.email).put("displayName", account.displayName)
            .put("passwordHash", account.passwordHash).put("salt", account.salt).put("createdAt", account.createdAt))
        .toString()

    private suspend fun exportObject(ids: List<String>?): JSONObject {
        val now = System.currentTimeMillis()
        val arr = JSONArray()
        for (p in playlistDao.allOnce()) {
            if (ids != null && p.id.toString() !in ids) continue
            val list = JSONArray()
            for (s in playlistDao.songsOnce(p.id)) {
                list.put(JSONObject().put("id", s.id).put("title", s.title).put("artist", s.artist)
                    .put("album", s.album).put("durationSec", s.durationSec).put("thumb", s.thumb).put("localUri", s.localUri))
            }
            arr.put(JSONObject().put("name", p.name).put("createdAt", p.createdAt).put("songs", list))
            playlistDao.markExported(p.id, now)
        }
        return JSONObject().put("app", "Sepia").put("version", 1).put("exportedAt", now).put("playlists", arr)
    }

    /**
     * Reads playlists from a backup or export. Merging adds those whose name the library lacks;
     * replacing deletes every playlist first. Returns how many playlists were added.
     */
    suspend fun importJson(text: String, replace: Boolean = false): Int {
        val arr = JSONObject(text).optJSONArray("playlists") ?: throw IllegalArgumentException("No playlists in this file")
        val existing = playlistDao.allOnce()
        if (replace) existing.forEach { deletePlaylist(it.id) }
        val names = if (replace) mutableSetOf() else existing.map { it.name }.toMutableSet()
        var count = 0
        for (i in 0 until arr.length()) {
            val p = arr.getJSONObject(i)
            val name = p.optString("name").ifBlank { "Imported playlist" }
            if (!names.add(name)) continue
            val list = p.optJSONArray("songs") ?: JSONArray()
            val songList = List(list.length()) { j ->
                val o = list.getJSONObject(j)
                Song(o.getString("id"), o.optString("title"), o.optString("artist"),
                    album = o.optString("album").takeIf { o.has("album") && !o.isNull("album") },
                    durationSec = o.optLong("durationSec"),
                    thumb = o.optString("thumb").takeIf { o.has("thumb") && !o.isNull("thumb") },
                    localUri = o.optString("localUri").takeIf { o.has("localUri") && !o.isNull("localUri") })
            }
            addToPlaylist(createPlaylist(name), songList)
            count++
        }
        return count
    }
}
