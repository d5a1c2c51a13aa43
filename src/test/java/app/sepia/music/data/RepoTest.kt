/*
 * Drives Graph.repo through playlists, likes, speed dial, history, searches, podcasts, download
 * rows, accounts, JSON and account backups, cloud sync and the media cache, checking results
 * through its flows and Prefs. Download rows land in a state value that changes after the call
 * returns, so those checks poll with waitFor. The cloud test needs the local HTTP server running
 * before the repo makes its first request.
 */
package app.sepia.music.data

import app.sepia.music.Graph
import app.sepia.music.StandIn
import java.security.MessageDigest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The data jobs through Graph.repo, as SepiaApp joins it. */
@RunWith(RobolectricTestRunner::class)
class RepoTest {
    /**
     * A getter, so every use reads the current Graph.repo rather than one captured when the test
     * class was built.
     */
    private val repo get() = Graph.repo
    private fun song(id: String, sec: Long = 60) = Song(id, "Title $id", "Artist", durationSec = sec, thumb = "t-$id")

    @Test fun playlists() = runBlocking<Unit> {
        val id = repo.createPlaylist("Road")
        repo.addToPlaylist(id, listOf(song("a", 100), song("b", 50)))
        // The second add appends after the first batch, keeping the order a, b, c.
        repo.addToPlaylist(id, listOf(song("c")))
        assertEquals(listOf("a", "b", "c"), repo.playlistSongs(id).first().map { it.id })
        repo.renamePlaylist(id, "Trip")
        val meta = repo.playlists.first().single()
        // The total is 100 + 50 + 60 (c's default length) = 210, and the cover is a's thumb as the
        // first song.
        assertEquals(listOf("Trip", "3", "210", "t-a"), listOf(meta.playlist.name, "${meta.songCount}", "${meta.totalDurationSec}", meta.cover))
        repo.removeFromPlaylist(id, "a")
        assertEquals(listOf("b", "c"), repo.playlistSongs(id).first().map { it.id })
        // Exporting the playlist is what raises exportedCount to 1.
        repo.exportJson(listOf(id.toString()))
        assertEquals(1, repo.exportedCount.first())
        repo.deletePlaylist(id)
        assertTrue(repo.playlists.first().isEmpty())
        // Deleting the playlist also leaves no songs under its id.
        assertTrue(repo.playlistSongs(id).first().isEmpty())
    }

    @Test fun likesLibraryAndSpeedDial() = runBlocking<Unit> {
        repo.toggleLike(song("a"))
        assertEquals(setOf("a"), repo.likedIds.first())
        // Liking stamps likedAt and also puts the song in the library.
        assertTrue(repo.liked.first().single().likedAt > 0)
        assertEquals(listOf("a"), repo.library.first().map { it.id })
        repo.toggleLike(song("a"))
        assertTrue(repo.liked.first().isEmpty())
        // toggleLike accepts null and must not throw.
        repo.toggleLike(null)

        assertTrue(repo.toggleSpeedDial(song("x")))
        (1..27).forEach { repo.toggleSpeedDial(song("p$it")) }
        assertEquals(27, Graph.prefs.speedDialIds.size)
        assertEquals("p27", Graph.prefs.speedDialIds.first())
        assertFalse("x" in Graph.prefs.speedDialIds)
        // Toggling a song already on the dial removes it and returns false.
        assertFalse(repo.toggleSpeedDial(song("p5")))
        // songsByIds keeps the requested order and skips the unknown "zz".
        assertEquals(listOf("p3", "p1", "p2"), repo.songsByIds(listOf("p3", "zz", "p1", "p2")).map { it.id })

        repo.upsertMeta(song("p3").copy(title = "New", durationSec = 200, thumb = null))
        val p3 = repo.song("p3")!!
        // upsertMeta overwrites title and length, but a null thumb keeps the stored "t-p3".
        assertEquals(listOf("New", "200", "t-p3"), listOf(p3.title, "${p3.durationSec}", p3.thumb))
    }

    @Test fun historyAndStats() = runBlocking<Unit> {
        repo.markPlayed(song("a")); repo.markPlayed(song("b")); repo.markPlayed(song("a"))
        val h = repo.history.first()
        // History holds one entry per play, newest first, so a appears on both sides of b.
        assertEquals(listOf("a", "b", "a"), h.map { it.song.id })
        assertTrue(h[0].playedAt >= h[1].playedAt)
        assertEquals("a", repo.mostPlayed.first().first().id)
        assertEquals(2, repo.song("a")!!.playCount)
        assertEquals(setOf("a", "b"), repo.recent.first().map { it.id }.toSet())
    }

    @Test fun searchHistoryKeepsTwentyNewestFirst() = runBlocking<Unit> {
        repo.saveSearch("old")
        (1..21).forEach { repo.saveSearchEntry(SearchEntry("a:$it", "artist $it", "artist")); Thread.sleep(2) }
        val recent = repo.searchHistory.first()
        assertEquals(20, recent.size)
        assertEquals("a:21", recent.first().id)
        assertFalse(recent.any { it.id == "q:old" })
        repo.deleteSearch("a:21")
        // After deleting a:21, a:20 is the newest.
        assertEquals("a:20", repo.searchHistory.first().first().id)
        repo.clearSearches()
        assertTrue(repo.searchHistory.first().isEmpty())
    }

    @Test fun savedPodcasts() = runBlocking<Unit> {
        val p = SavedPodcast("http://feed/x", "Show", "Host", addedAt = 1)
        // togglePodcast returns true when it saves and false when it removes.
        assertTrue(repo.togglePodcast(p))
        assertEquals(1, repo.savedPodcastCount.first())
        assertEquals("Show", repo.savedPodcasts.first().single().title)
        assertFalse(repo.togglePodcast(p))
        assertEquals(0, repo.savedPodcastCount.first())
    }

    @Test fun downloadRows() = runBlocking<Unit> {
        repo.queueDownload(song("d"))
        // The downloads map changes after each call returns, so each check polls until the
        // expected row appears.
        assertEquals(DlState.QUEUED, waitFor { repo.downloads.value["d"] }.state)
        repo.setDownload("d", DlState.RUNNING, 40)
        assertEquals(40, waitFor { repo.downloads.value["d"]?.takeIf { it.progress == 40 } }.progress)
        repo.finishDownload("d", "/m/d.mp3", 9)
        assertEquals("/m/d.mp3", waitFor { repo.downloads.value["d"]?.takeIf { it.state == DlState.DONE } }.path)
        assertEquals(listOf("d"), repo.downloaded.first().map { it.id })
        repo.deleteDownloadRow("d")
        // waitFor needs a non-null value, so emptiness is mapped to true or null.
        assertTrue(waitFor { if (repo.downloads.value.isEmpty()) true else null })
    }

    @Test fun accounts() = runBlocking<Unit> {
        // A blank email fails with this message.
        assertEquals("Enter your email", repo.signUp("Me", " ", "pw").exceptionOrNull()?.message)
        val me = repo.signUp("Me", "Me@Mail.io", "secret").getOrThrow()
        // The new account becomes the current user with its email lower-cased.
        assertEquals("me@mail.io", Graph.prefs.currentUserEmail)
        assertNotEquals("secret", me.passwordHash)
        // The stored hash can be reproduced from the password and the account's salt.
        assertEquals(repo.hashPassword("secret", me.salt), me.passwordHash)
        // The password is stretched by PBKDF2, not one SHA-256; an account saved with SHA-256 still logs in.
        val sha = { t: String -> MessageDigest.getInstance("SHA-256").digest(t.toByteArray()).joinToString("") { "%02x".format(it) } }
        assertNotEquals(sha("${me.salt}:secret"), me.passwordHash)
        // This vault account carries a plain SHA-256 hash of "ab:secret" with salt "ab".
        repo.saveVaultAccount(me.copy(email = "old@mail.io", salt = "ab", passwordHash = sha("ab:secret")))
        assertEquals("old@mail.io", repo.login("old@mail.io", "secret").getOrThrow().email)
        // A second sign-up with an existing email fails.
        assertTrue(repo.signUp("Other", "me@mail.io", "x").isFailure)
        repo.logout()
        assertEquals("", Graph.prefs.currentUserEmail)
        assertEquals("Incorrect password", repo.login("me@mail.io", "nope").exceptionOrNull()?.message)
        // An unknown email gives a message starting with "No account found".
        assertTrue(repo.login("who@mail.io", "x").exceptionOrNull()!!.message!!.startsWith("No account found"))
        // Login matches the email regardless of case.
        assertEquals("Me", repo.login("ME@mail.io", "secret").getOrThrow().displayName)
        assertEquals("me@mail.io", repo.currentAccount.first { it != null }!!.email)

        val id = repo.createPlaylist("Saved")
        repo.addToPlaylist(id, listOf(song("s")))
        // Saving copies the one playlist into the account; after it is deleted, restoring brings
        // it back by name.
        assertEquals(1, repo.savePlaylistsToAccount().getOrThrow())
        repo.deletePlaylist(id)
        assertEquals(1, repo.restorePlaylistsFromAccount().getOrThrow())
        assertEquals(listOf("Saved"), repo.playlists.first().map { it.playlist.name })

        // An account kept only in the vault in Prefs comes back into the table.
        repo.saveVaultAccount(me.copy(email = "vault@mail.io", displayName = "Vaulted"))
        // Before syncing, the vault account has no table row.
        assertNull(repo.accounts.byEmail("vault@mail.io"))
        repo.syncVaultToDb()
        assertEquals("Vaulted", repo.accounts.byEmail("vault@mail.io")!!.displayName)
        // Syncing leaves the existing account row unchanged.
        assertEquals("Me", repo.accounts.byEmail("me@mail.io")!!.displayName)
    }

    @Test fun backupRoundTrip() = runBlocking<Unit> {
        val a = repo.createPlaylist("A"); repo.addToPlaylist(a, listOf(song("1"), song("2")))
        val b = repo.createPlaylist("B"); repo.addToPlaylist(b, listOf(song("3")))
        // Passing ids exports only those playlists, while null exports all of them.
        val onlyB = JSONObject(repo.exportJson(listOf(b.toString()))).getJSONArray("playlists")
        assertEquals(1, onlyB.length())
        val all = repo.exportJson(null)
        // Importing while A and B exist adds nothing; after A is deleted only A comes back;
        // replace imports both again.
        assertEquals(0, repo.importJson(all))
        repo.deletePlaylist(a)
        assertEquals(1, repo.importJson(all))
        assertEquals(2, repo.importJson(all, replace = true))
        val metas = repo.playlists.first().sortedBy { it.playlist.name }
        // After the replace there are still just A and B, and A's songs keep their order 1, 2.
        assertEquals(listOf("A", "B"), metas.map { it.playlist.name })
        assertEquals(listOf("1", "2"), repo.playlistSongs(metas[0].playlist.id).first().map { it.id })

        val acc = repo.signUp("Bo", "bo@x.io", "pw").getOrThrow()
        val backup = repo.exportAccountBackupJson(acc)
        repo.logout()
        // A wrong password fails with the account's email in the message.
        assertEquals("Incorrect password for bo@x.io", repo.restoreAccountFromBackup(backup, "bad").exceptionOrNull()?.message)
        val (restored, n) = repo.restoreAccountFromBackup(backup, "pw").getOrThrow()
        // Restoring returns the account and its 2 playlists, and makes it the current user.
        assertEquals(listOf("bo@x.io", "2"), listOf(restored.email, "$n"))
        assertEquals("bo@x.io", Graph.prefs.currentUserEmail)
        // A playlist-only export is not an account backup, so restoring from it fails.
        assertTrue(repo.restoreAccountFromBackup(all).isFailure)
    }

    @Test fun cloudBackupToGist() = runBlocking<Unit> {
        // The gist calls below need the local server, which reading url starts.
        StandIn.url
        val id = repo.createPlaylist("Cloud"); repo.addToPlaylist(id, listOf(song("c1")))
        // A blank token fails.
        assertTrue(repo.syncToCloudGist(" ").isFailure)
        val gist = repo.syncToCloudGist("tok").getOrThrow()
        // The returned gist id is kept in Prefs.
        assertEquals(gist, Graph.prefs.gistId)
        repo.deletePlaylist(id)
        assertEquals(1, repo.restoreFromCloudGist(gist, "tok").getOrThrow())
        assertEquals(listOf("c1"), repo.playlistSongs(repo.playlists.first().single().playlist.id).first().map { it.id })
        // An unknown gist id fails rather than importing nothing.
        assertTrue(repo.restoreFromCloudGist("no-such-gist", "tok").isFailure)
    }

    @Test fun cachedSongsComeFromTheMediaCache() = runBlocking<Unit> {
        repo.markPlayed(song("k"))
        // The key starts with the song id; k was played first so it has a row.
        val key = "k|mp4|128"
        // Writes 4 bytes at offset 0 under the cache's write lock, commits them and then releases
        // the lock.
        Graph.cache.startReadWriteNonBlocking(key, 0, 4)!!.let { span ->
            val f = Graph.cache.startFile(key, 0, 4); f.writeBytes(byteArrayOf(1, 2, 3, 4))
            Graph.cache.commitFile(f, 4); Graph.cache.releaseHoleSpan(span)
        }
        // Setting the content length to 4 makes the 4 cached bytes a complete entry.
        androidx.media3.datasource.cache.ContentMetadataMutations().also {
            androidx.media3.datasource.cache.ContentMetadataMutations.setContentLength(it, 4)
            Graph.cache.applyContentMetadataMutations(key, it)
        }
        assertEquals(listOf("k"), repo.cachedSongs().map { it.id })
        // A missing id gives null.
        assertNull(repo.song("nope"))
    }

    /**
     * Polls up to 200 times, 10 ms apart (about 2 s); the return inside repeat leaves waitFor with
     * the first non-null value, and otherwise it fails with "timed out".
     */
    private fun <T : Any> waitFor(read: () -> T?): T {
        repeat(200) { read()?.let { return it }; Thread.sleep(10) }
        error("timed out")
    }
}
