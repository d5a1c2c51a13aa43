/*
 * Checks each Room DAO of AppDb against a real database file under Robolectric: songs, playlists,
 * history, search, podcasts, accounts and downloads. The tests read results through the DAO flows
 * with first() and, where a DAO has one, through its one-shot twin, so both query paths see the
 * same rows.
 */
package app.sepia.music.data

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DbTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDb

    @Before fun open() {
        // The same file name is used by every test, so deleting it first gives each test an empty
        // database.
        ctx.deleteDatabase("test.db")
        db = Room.databaseBuilder(ctx, AppDb::class.java, "test.db").build()
    }

    @After fun close() = db.close()

    /**
     * Every test song gets the thumb "t-<id>", which later checks use to see a thumb kept or
     * picked as a cover.
     */
    private fun song(id: String, title: String = id, sec: Long = 100) = Song(id, title, "Artist", durationSec = sec, thumb = "t-$id")

    @Test fun songs() = runBlocking {
        val s = db.songs()
        s.insertIgnore(song("a", "Beta")); s.insertIgnore(song("b", "alpha"))
        // The second insert of id "a" is ignored, so the first title "Beta" stays.
        s.insertIgnore(song("a", "Ignored"))
        assertEquals("Beta", s.byId("a")!!.title)
        assertNull(s.byId("zz"))
        // byIds skips ids with no row, such as "c".
        assertEquals(setOf("a", "b"), s.byIds(listOf("a", "b", "c")).map { it.id }.toSet())
        s.setLiked("b", true, 5); s.addToLibrary("a"); s.addToLibrary("b")
        assertEquals(listOf("b"), s.liked().first().map { it.id })
        assertEquals(listOf("b"), s.likedOnce().map { it.id })
        assertEquals(listOf("b"), s.likedIds().first())
        assertEquals(1, s.likedCount().first())
        // Library order is by title ignoring case, so "alpha" comes before "Beta".
        assertEquals(listOf("alpha", "Beta"), s.library().first().map { it.title })
        s.markPlayed("a", 10); s.markPlayed("a", 20); s.markPlayed("b", 30)
        // a has two plays and b one, so a leads here; recent orders by last play time, where b at
        // 30 is newest.
        assertEquals(listOf("a", "b"), s.mostPlayed(5).first().map { it.id })
        assertEquals(listOf("b", "a"), s.recent(5).first().map { it.id })
        assertEquals(3, s.totalPlayCount().first())
        // The length is passed as 240_000 and read back as 240 seconds; the null thumb leaves
        // "t-a" in place.
        s.updateMeta("a", "New", "Other", null, 240_000, null, "ytm")
        val a = s.byId("a")!!
        assertEquals(listOf("New", "Other", "240", "t-a"), listOf(a.title, a.artist, a.durationSec.toString(), a.thumb))
        db.downloads().upsert(DlEntry("a", "/x.mp3", DlState.DONE, 100, 1, 1))
        db.downloads().upsert(DlEntry("b", "", DlState.QUEUED, 0, 0, 2))
        // Only the DONE row counts as downloaded; b is still queued.
        assertEquals(listOf("a"), s.downloaded().first().map { it.id })
    }

    @Test fun playlists() = runBlocking {
        val p = db.playlists()
        db.songs().insertIgnore(song("a", sec = 180)); db.songs().insertIgnore(song("b", sec = 240))
        val id = p.insert(Playlist(name = "Mix", createdAt = 1))
        // An empty playlist starts at position 0; after positions 0 and 1 the next is 2.
        assertEquals(0, p.nextPosition(id))
        p.addSong(PlaylistSong(id, "b", 0, 1)); p.addSong(PlaylistSong(id, "a", 1, 1))
        assertEquals(2, p.nextPosition(id))
        // Songs come back in position order, b at 0 then a at 1.
        assertEquals(listOf("b", "a"), p.songs(id).first().map { it.id })
        assertEquals(listOf("b", "a"), p.songsOnce(id).map { it.id })
        val meta = p.metas().first().single()
        // The meta sums 180 + 240 = 420 seconds and takes its cover from the thumb of the song at
        // position 0.
        assertEquals(listOf(2L, 420L), listOf(meta.songCount.toLong(), meta.totalDurationSec))
        assertEquals("t-b", meta.cover)
        p.rename(id, "Renamed"); assertEquals("Renamed", p.nameFlow(id).first())
        p.markExported(id, 9); assertEquals(1, p.exportedCount().first())
        p.removeSong(id, "b"); assertEquals(listOf("a"), p.songsOnce(id).map { it.id })
        p.clear(id); p.delete(id)
        // Once the playlist is deleted, nameFlow emits null instead of failing.
        assertTrue(p.allOnce().isEmpty()); assertNull(p.nameFlow(id).first())
    }

    @Test fun historySearchPodcastsAccountsDownloads() = runBlocking {
        db.history().insert(PlayHistoryEntry(songId = "a", playedAt = 1))
        db.history().insert(PlayHistoryEntry(songId = "b", playedAt = 2))
        // History comes back newest first by playedAt.
        assertEquals(listOf("b", "a"), db.history().recentHistory(10).first().map { it.songId })
        db.history().clear(); assertTrue(db.history().recentHistory(10).first().isEmpty())

        db.search().put(SearchEntry("q:x", "x", ts = 1)); db.search().put(SearchEntry("q:y", "y", ts = 2))
        // Recent searches are ordered by ts, newest first, and deletion goes by the id "q:y", not
        // the term.
        assertEquals(listOf("y", "x"), db.search().recent().first().map { it.term })
        db.search().deleteById("q:y"); assertEquals(listOf("x"), db.search().recent().first().map { it.term })
        db.search().clear(); assertTrue(db.search().recent().first().isEmpty())

        val pod = db.podcasts()
        pod.save(SavedPodcast("f1", "Show", "Host", addedAt = 1))
        assertTrue(pod.isSavedFlow("f1").first()); assertEquals(1, pod.count().first())
        assertEquals("Show", pod.all().first().single().title)
        pod.remove("f1"); assertFalse(pod.isSavedFlow("f1").first())

        val acc = db.accounts()
        acc.upsert(UserAccount("me@x.io", "Me", "h", "s", "", 1, 1))
        assertEquals("Me", acc.byEmail(" ME@x.io ")!!.displayName)
        acc.updateName("me@x.io", "New", 2); acc.updateSnapshot("me@x.io", "{}", 3)
        val u = acc.flowByEmail("me@x.io").first()!!
        assertEquals(listOf("New", "{}"), listOf(u.displayName, u.snapshotJson))
        assertEquals(1, acc.allAccounts().first().size)

        val dl = db.downloads()
        dl.upsert(DlEntry("a", "", DlState.QUEUED, 0, 0, 1))
        dl.setState("a", DlState.RUNNING, 40); assertEquals(40, dl.all().first().single().progress)
        dl.finish("a", "/m/a.mp3", 123)
        // finish sets the path and size and leaves a state that reads as 2.
        assertEquals(listOf("/m/a.mp3", "2", "123"), dl.all().first().single().let { listOf(it.path, it.state.toString(), it.size.toString()) })
        assertEquals(1, dl.doneCount().first())
        dl.delete("a"); assertTrue(dl.all().first().isEmpty())
    }
}
