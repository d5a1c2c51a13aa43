/*
 * Robolectric tests of Downloads through a test WorkManager that runs workers on the calling
 * thread. Downloads.enqueue creates unique work named "dl-<id>". The tests mark its constraints
 * met through the test driver, then poll Graph.repo.downloads until the song's entry reaches state
 * 2. After that they check the file name, cover, lyrics, the 0→1→2 state sequence and offline
 * playback. Other cases check the Wi-Fi-only network constraint, and that remove deletes the files
 * and row and cancels work still waiting.
 */
package app.sepia.music.work

import android.net.Uri
import androidx.work.Configuration
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.sepia.music.Graph
import app.sepia.music.StandIn
import app.sepia.music.data.Song
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import java.io.File
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Touches StandIn.url once, before any test in the class.
     */
    companion object { @BeforeClass @JvmStatic fun standIn() { StandIn.url } }

    private val midnight = Song("NL_midnight", "Midnight Static", "Nova Lane", durationSec = 214, thumb = "https://i.ytimg.com/vi/NL_midnight/hqdefault.jpg")
    private val lanterns = Song("MT_lanterns", "Lanterns", "Marlow & The Tides", durationSec = 187)
    /**
     * Falls back to internal storage when there is no external files dir.
     */
    private val dir get() = File(Graph.app.getExternalFilesDir(null) ?: Graph.app.filesDir, "music")

    /**
     * A fresh test WorkManager for each test. SynchronousExecutor runs each worker on the thread
     * that starts it.
     */
    @Before fun workManager() =
        WorkManagerTestInitHelper.initializeTestWorkManager(Graph.app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    @After fun release() = Graph.player.exo.release()

    /**
     * Gives null until the unique work exists, and also when more than one match is found.
     */
    private fun work(id: String): WorkInfo? = WorkManager.getInstance(Graph.app).getWorkInfosForUniqueWork("dl-$id").get().singleOrNull()

    /** Enqueues the songs and lets their workers run, as a connected device would. */
    private fun download(vararg songs: Song) {
        Downloads.enqueue(songs.toList())
        // Waits for each song's work to exist, because its id is needed to release its
        // constraints.
        idleUntil { songs.all { work(it.id) != null } }
        val driver = WorkManagerTestInitHelper.getTestDriver(Graph.app)!!
        // Test WorkManager holds back work whose constraints, such as network, are not met.
        // Marking them met lets each worker run.
        songs.forEach { driver.setAllConstraintsMet(work(it.id)!!.id) }
        // Waits up to 20 s for every song's entry to reach state 2, the last state the downloads
        // reach.
        idleUntil(20_000) { songs.all { Graph.repo.downloads.value[it.id]?.state == 2 } }
    }

    @Test fun downloadWritesFileCoverLyricsThenPlaysIt() {
        val states = ArrayList<Int>()
        // Records a state only when it differs from the last one, so the list shows the sequence
        // of states rather than each emission.
        Graph.scope.launch { Graph.repo.downloads.collect { m -> m[midnight.id]?.let { if (states.lastOrNull() != it.state) states += it.state } } }
        download(midnight)
        val entry = Graph.repo.downloads.value.getValue(midnight.id)
        val file = File(entry.path)
        // The expected name is "Artist - Title [id].flac".
        assertEquals("Nova Lane - Midnight Static [NL_midnight].flac", file.name)
        // The recorded size must match the bytes on disk.
        assertEquals(file.length(), entry.size); assertEquals(100, entry.progress)
        assertTrue(File(dir, "NL_midnight.cover.jpg").length() > 0)
        // The lyrics file's first line is timed at 0.5 s.
        assertTrue(File(dir, "NL_midnight.lrc").readText().startsWith("[00:00.50]Static on the radio"))
        idleUntil { states.lastOrNull() == 2 } // the collector runs on its own thread
        assertEquals(listOf(0, 1, 2), states)
        // Robolectric plays a whole track at once: the player is held half a second into it.
        val hold = Graph.player.exo.holdAt(0, 500)
        Graph.player.playQueue(0, listOf(midnight))
        // The queued item plays the local file URI rather than a network stream.
        assertEquals(Uri.fromFile(file), Graph.player.exo.currentMediaItem!!.localConfiguration!!.uri)
        idleUntil { Graph.player.ui.value.playing && Graph.player.ui.value.qualityLabel.startsWith("OFFLINE • FLAC") }
        hold.countDown()
    }

    @Test fun downloadAllOnWifiOnly() {
        Graph.prefs.wifiOnlyDownloads = true
        download(midnight, lanterns)
        // With Wi-Fi only set, the work requires an unmetered network.
        assertEquals(NetworkType.UNMETERED, work(lanterns.id)!!.constraints.requiredNetworkType)
        assertTrue(File(Graph.repo.downloads.value.getValue(lanterns.id).path).exists())
    }

    @Test fun removeDeletesFilesRowAndStopsWork() {
        download(midnight)
        val file = File(Graph.repo.downloads.value.getValue(midnight.id).path)
        // A leftover partial file that remove is expected to delete as well.
        val part = File(dir, "NL_midnight.part").apply { writeText("left over") }
        Downloads.remove(midnight.id)
        idleUntil { midnight.id !in Graph.repo.downloads.value }
        assertFalse(file.exists()); assertFalse(part.exists())
        // A download still waiting for the network is cancelled with its row.
        Downloads.enqueue(listOf(lanterns))
        idleUntil { work(lanterns.id) != null && lanterns.id in Graph.repo.downloads.value }
        Downloads.remove(lanterns.id)
        idleUntil { work(lanterns.id)!!.state == WorkInfo.State.CANCELLED && lanterns.id !in Graph.repo.downloads.value }
    }
}
