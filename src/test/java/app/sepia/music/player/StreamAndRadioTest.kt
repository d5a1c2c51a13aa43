package app.sepia.music.player

import androidx.media3.common.Player
import app.sepia.music.Graph
import app.sepia.music.StandIn
import app.sepia.music.data.Song
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StreamAndRadioTest {
    companion object { @BeforeClass @JvmStatic fun standIn() { StandIn.url } }
    private val p get() = Graph.player
    private fun queue() = List(p.exo.mediaItemCount) { p.exo.getMediaItemAt(it).mediaId }

    @After fun release() = p.exo.release()

    @Test fun streamIsResolvedWhenItPlaysAndKeptInTheCache() {
        Graph.prefs.autoplay = false
        val song = Song("NL_paperwav", "Paper Waves", "Nova Lane", album = "Glass Harbor", durationSec = 233)
        // Robolectric plays a whole track at once: the player is held half a second into it.
        val hold = p.exo.holdAt(0, 500)
        p.playQueue(0, listOf(song))
        assertEquals("ytm", p.exo.currentMediaItem!!.localConfiguration!!.uri.scheme)
        idleUntil(20_000) { p.ui.value.playing && p.exo.playbackState == Player.STATE_READY }
        assertEquals(song, p.ui.value.song)
        assertTrue(p.ui.value.qualityLabel, Graph.source.urlCache.containsKey(song.id) && p.ui.value.qualityLabel.contains(" • "))
        hold.countDown()
        idleUntil(20_000) { song.id in Graph.cachedIds() }
    }

    @Test fun radioAndAutoplayGrowTheQueue() {
        // A YouTube-audio seed gets its video's mix: other artists follow, the seed itself is left out.
        p.playRadio(Song("yta:NL_midnight", "Midnight Static", "Nova Lane"))
        idleUntil(20_000) { p.exo.mediaItemCount > 1 }
        assertTrue(queue().drop(1).none { it.endsWith("NL_midnight") })
        assertTrue("MT_lanterns" in queue())
        // Autoplay: reaching the last track fetches more.
        val before = p.exo.mediaItemCount
        p.exo.seekTo(before - 1, 0)
        idleUntil(20_000) { p.exo.mediaItemCount > before }
        // Without autoplay, a queue that reaches its end stays as it is.
        Graph.prefs.autoplay = false
        p.playQueue(0, listOf(Song("KR_chandani", "Chandni Raat", "Kavya Rao")))
        runCatching { idleUntil(3_000) { p.exo.mediaItemCount > 1 } }
        assertEquals(listOf("KR_chandani"), queue())
    }
}
