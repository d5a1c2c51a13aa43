/*
 * Tests Graph.dsp, the player's ambient-sound controls and the visualizer pieces
 * (AudioVisualizerEffect, SpectrumFrameUpdate and animateSpectrum) under Robolectric. The
 * equaliser test first writes a band layout into the manager's private Equalizer by reflection,
 * then checks how the manager's band levels are mapped onto those five device bands and saved in
 * Prefs. The visualizer test needs a live audio session, so it plays a track and holds it until it
 * is seen playing. It then feeds a loud FFT through the shadow and finally runs the synthetic bars
 * on a frame clock it drives by hand.
 */
package app.sepia.music.player

import android.media.audiofx.AudioEffect
import android.media.audiofx.Equalizer
import android.media.audiofx.Visualizer
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.mutableStateOf
import app.sepia.music.Graph
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowVisualizer

@RunWith(RobolectricTestRunner::class)
class DspAmbientVisualizerTest {
    /** A device's capture limits, which Robolectric's Visualizer lacks. */
    @Implements(Visualizer::class)
    class DeviceVisualizer : ShadowVisualizer() {
        companion object {
            /**
             * Capture sizes from 128 to 1024 samples, for the effect to choose from.
             */
            @JvmStatic @Implementation fun getCaptureSizeRange() = intArrayOf(128, 1024)
            /**
             * Android's Visualizer reports capture rates in milliHertz, so 20,000 is 20 captures
             * per second.
             */
            @JvmStatic @Implementation fun getMaxCaptureRate() = 20_000
        }
    }

    @Test fun equaliserSettingsApplyAndPersist() {
        val dsp = Graph.dsp
        // Attaches to audio session 7. hardwareReady turning true shows the effects were created
        // on it.
        dsp.attach(7)
        assertTrue(dsp.state.value.hardwareReady)
        // The stand-in equaliser gets a device-like band layout: 5 bands from 60 Hz to 14 kHz, ±15 dB.
        val eq = DspManager::class.java.getDeclaredField("eq").apply { isAccessible = true }.get(dsp) as Equalizer
        // setParameter is called through reflection on AudioEffect, and the same effect then
        // reports the written layout back.
        AudioEffect::class.java.getMethod("setParameter", Int::class.java, ByteArray::class.java)
            .invoke(eq, Equalizer.PARAM_LEVEL_RANGE, byteArrayOf(0x24, 0xfa.toByte(), 0xdc.toByte(), 0x05)) // -1500, 1500 (LE)
        val setInts = AudioEffect::class.java.getMethod("setParameter", IntArray::class.java, IntArray::class.java)
        // Centre frequencies are written in milliHertz, so 60 Hz is stored as 60,000.
        listOf(60, 230, 910, 3600, 14000).forEachIndexed { b, hz -> setInts.invoke(eq, intArrayOf(Equalizer.PARAM_CENTER_FREQ, b), intArrayOf(hz * 1000)) }

        dsp.setEnabled(true)
        // Applying the Bass Boost preset also sets the bass-boost strength to 400.
        dsp.applyPreset(DspManager.PRESETS.first { it.name == "Bass Boost" })
        assertEquals("Bass Boost", dsp.state.value.presetName); assertEquals(400, dsp.state.value.bassBoost)
        // The 2000 asked for band 14 is clamped to the 1500 top of the range. Any band change
        // renames the preset "Custom".
        dsp.setBand(14, 2000)
        dsp.setBand(15, 100)
        assertEquals("Custom", dsp.state.value.presetName); assertEquals(1500, dsp.state.value.bands[14])
        dsp.setBassMode("Deep DBFB")
        // The "Deep DBFB" mode sets dbfbLevel to 2.
        assertEquals(2, dsp.state.value.dbfbLevel)
        // 60 Hz takes the 63 Hz band (500) plus the DBFB lift (400); 14 kHz takes the 16 kHz band.
        assertEquals(900, eq.getBandLevel(0).toInt()); assertEquals(1500, eq.getBandLevel(4).toInt())
        // The 3600 Hz device band stays at 0, since none of the bands set above map onto it.
        assertEquals(0, eq.getBandLevel(3).toInt())
        dsp.setBassBoost(1200); dsp.setVirtualizer(500); dsp.setLoudness(800); dsp.setNormalizeVolume(true); dsp.setReverb(4)
        // A bass boost of 1200 is capped at 1000.
        assertEquals(1000, dsp.state.value.bassBoost)
        dsp.setDbfb(9)
        // A DBFB level of 9 is capped at 3.
        assertEquals(3, dsp.state.value.dbfbLevel)
        // With the higher DBFB level, the 60 Hz band reads 1100, which is 200 above the 900 it had
        // at level 2.
        assertEquals(1100, eq.getBandLevel(0).toInt())
        // A new manager reads the same settings back from Prefs.
        assertEquals(dsp.state.value.copy(hardwareReady = false), DspManager(Graph.prefs).state.value)
    }

    @Test fun ambientSoundsAndVolume() {
        val p = Graph.player
        p.setAmbientSound(AmbientSound.RAIN)
        assertEquals(AmbientSound.RAIN, Graph.ambient.state.value.sound)
        // Ambient volume is clamped to a range: 2 becomes the 0.75 maximum and 0 becomes the 0.04
        // minimum.
        p.setAmbientVolume(2f); assertEquals(0.75f, Graph.ambient.state.value.volume)
        p.setAmbientVolume(0f); assertEquals(0.04f, Graph.ambient.state.value.volume)
        for (s in listOf(AmbientSound.WAVES, AmbientSound.FIRE, AmbientSound.BROWN_NOISE)) {
            p.setAmbientSound(s); assertEquals(s, Graph.ambient.state.value.sound)
        }
        Graph.ambient.stop()
        // stop() turns the sound OFF but keeps the last volume, here 0.04.
        assertEquals(AmbientState(AmbientSound.OFF, 0.04f), Graph.ambient.state.value)
    }

    /**
     * The shadow applies only to this test.
     */
    @Config(shadows = [DeviceVisualizer::class])
    @Test fun visualizerBandsFromSessionAndSyntheticBars() {
        val p = Graph.player
        // Robolectric plays a whole track at once: the player is held half a second in until it is seen playing.
        val held = CountDownLatch(1)
        val hold = p.exo.holdAt(0, 500, held)
        p.playQueue(0, listOf(wavSong("a", 10.0)))
        // Waits until playback runs, a session id exists and the hold has been reached. Only then
        // can the effect attach to that session.
        idleUntil { p.ui.value.playing && p.ui.value.audioSessionId > 0 && held.count == 0L }
        hold.countDown()
        val gotReal = mutableStateOf(false)
        val fft = FloatArray(8) { 0f }
        val effect = AudioVisualizerEffect(true, true, true, p.ui.value.audioSessionId, gotReal, 8, fft)
        // The effect is invoked on a bare DisposableEffectScope; the returned object is disposed
        // at the end.
        val result = effect(DisposableEffectScope())
        // The session's FFT: a loud spectrum marks the data as real and fills the bands.
        val viz = result.javaClass.getDeclaredField("viz").apply { isAccessible = true }.get(result) as Visualizer
        Shadow.extract<ShadowVisualizer>(viz).apply {
            setSource(object : ShadowVisualizer.VisualizerSource {
                // Every FFT byte is set to 90, a loud and flat spectrum.
                override fun getFft(fftBytes: ByteArray): Int { fftBytes.fill(90); return 0 }
            })
            triggerDataCapture()
        }
        // One capture is enough to flag the data as real and lift every bin above 0.4.
        assertTrue(gotReal.value); assertTrue(fft.all { it > 0.4f })
        val bands = mutableStateOf(FloatArray(8))
        val previous = FloatArray(8) { 0.08f }
        // One frame update at 16 ms must lift every bar above the previous 0.08.
        SpectrumFrameUpdate(8, true, previous, gotReal, fft, 0.3f, bands)(16L)
        assertTrue(bands.value.all { it > 0.08f })
        result.dispose()
        // Disposing releases the visualizer and clears gotReal, so the later bars take the
        // synthetic path.
        assertFalse(gotReal.value)
        // Without session data the bars are synthetic: they move from frame to frame, within range.
        val clock = BroadcastFrameClock()
        val synthetic = mutableStateOf(FloatArray(8))
        // Running on the BroadcastFrameClock makes animateSpectrum wait for frames this block
        // sends. Frame times are in nanoseconds: 100 ms and then 900 ms.
        runBlocking(clock) {
            val job = launch { animateSpectrum(true, "local:a", 8, true, gotReal, fft, synthetic) }
            // The yields let the launched coroutine take each frame before the values are read.
            yield(); clock.sendFrame(100_000_000L); yield()
            val first = synthetic.value
            clock.sendFrame(900_000_000L); yield()
            assertNotEquals(first.toList(), synthetic.value.toList())
            assertTrue(synthetic.value.all { it in 0.05f..0.98f })
            // The job is cancelled so runBlocking can return.
            job.cancel()
        }
    }
}
