package app.sepia.music

import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import app.sepia.music.data.Song
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (and its clock) in 10 ms steps until [done] holds; fails after [ms] of real time. */
fun idleUntil(ms: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not reached" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}

/**
 * Robolectric's audio output takes a whole track at once, so playback runs to the end of the
 * queue. This holds the player's thread once it passes [ms] into item [index] (for at most 5 s,
 * or until the returned latch opens): the player then stays playing there. [held] opens when the
 * hold begins.
 */
fun ExoPlayer.holdAt(index: Int, ms: Long, held: CountDownLatch = CountDownLatch(1)): CountDownLatch = CountDownLatch(1).also { open ->
    createMessage { _, _ -> held.countDown(); open.await(5, TimeUnit.SECONDS) }.setLooper(playbackLooper).setPosition(index, ms).send()
}

/** A device song backed by a mono 8 kHz WAV file of [sec] seconds. */
fun wavSong(name: String, sec: Double): Song {
    val f = File(Graph.app.cacheDir, "$name.wav")
    val n = (8000 * sec).toInt()
    val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
    b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
    for (i in 0 until n) b.putShort((Math.sin(i * 0.3) * 8000).toInt().toShort())
    f.writeBytes(b.array())
    return Song("local:$name", "Title $name", "Artist $name", durationSec = sec.toLong(), localUri = f.toURI().toString())
}
