/*
 * Synthesizes ambient noise in real time and streams it as 16-bit stereo PCM through an
 * AudioTrack. It stops when the coroutine is cancelled or the mixer's state switches to OFF. Each
 * loop reads the sound and volume once, fills a block with one-pole-filtered white noise plus
 * optional decaying bursts, then writes it. The filter state and burst envelope persist across
 * blocks and across sound changes. Teardown always runs in the finally block.
 */
package app.sepia.music.player

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack

import kotlin.math.sin
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.restartAmbient(mixer: AmbientMixer) {
    val sampleRate = 22_050
    // getMinBufferSize can return a negative error code, so the floor of 8192 bytes also replaces
    // any error value.
    val min = AudioTrack.getMinBufferSize(
        sampleRate,
        AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT
    ).coerceAtLeast(8192)
    // If building the track throws, the function returns and nothing plays.
    val audioTrack = runCatching {
        AudioTrack.Builder()
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAudioFormat(
                AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .build()
            )
            .setBufferSizeInBytes(min)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
    }.getOrNull() ?: return

    runCatching { audioTrack.play() }
    // Holds 2048 left/right frames, about 93 ms of audio at 22050 Hz.
    val block = ShortArray(2048 * 2) // frames interleaved stereo
    // Counts frames across all blocks; only the waves swell reads it.
    var t = 0L
    // Filter state and the drip/crackle envelope carry over between blocks and sounds.
    var hissL = 0f
    var hissR = 0f
    var burst = 0f
    try {
        // Cancellation is noticed only between blocks, after the current write returns.
        while (isActive) {
            // Sound and volume are sampled once per block, so changes are heard at block
            // boundaries.
            val volume = mixer.state.value.volume
            val sound = mixer.state.value.sound
            if (sound == AmbientSound.OFF) break
            for (i in 0 until block.size / 2) {
                t++
                val wL = Random.nextFloat() * 2f - 1f
                val wR = Random.nextFloat() * 2f - 1f
                var outL = 0f
                var outR = 0f
                when (sound) {
                    AmbientSound.OFF -> {}
                    AmbientSound.RAIN -> {
                        // Pink-ish rain: filtered noise + occasional drip.
                        hissL = wL * 0.08f + hissL * 0.92f
                        hissR = wR * 0.08f + hissR * 0.92f
                        // Roughly one frame in 900 (about 24 per second) starts a drip peaking
                        // between 0.7 and 1.2.
                        if (Random.nextInt(900) == 0) burst = 0.7f + Random.nextFloat() * 0.5f
                        val dripOut = if (burst > 0.02f) (Random.nextFloat() * 2f - 1f) * burst else 0f
                        // At 0.88 per frame, a drip falls below the 0.02 gate after about 28 to 32
                        // frames.
                        burst *= 0.88f
                        outL = hissL * 0.35f + dripOut * 0.55f
                        outR = hissR * 0.35f + dripOut * 0.45f
                    }
                    AmbientSound.WAVES -> {
                        // Slow swell modulated broadband noise.
                        val swell = (0.85f + 0.15f * sin(t / 18000.0).toFloat())
                        hissL = wL * 0.26f + hissL * 0.74f
                        hissR = wR * 0.26f + hissR * 0.74f
                        outL = hissL * 0.52f * swell
                        outR = hissR * 0.52f * (1.7f - swell)
                    }
                    AmbientSound.FIRE -> {
                        hissL = wL * 0.04f + hissL * 0.96f
                        hissR = wR * 0.04f + hissR * 0.96f
                        // A crackle starts at a fixed 0.9 about once per 550 frames. Decaying by
                        // 0.84, it is gated off after about 22 frames.
                        if (Random.nextInt(550) == 0) burst = 0.9f
                        val cLevel = if (burst > 0.02f) (Random.nextFloat() * 2f - 1f) * burst else 0f
                        burst *= 0.84f
                        outL = hissL * 0.95f + cLevel * 0.60f
                        outR = hissR * 0.95f + cLevel * 0.50f
                    }
                    AmbientSound.BROWN_NOISE -> {
                        hissL = wL * 0.18f + hissL * 0.82f
                        hissR = wR * 0.18f + hissR * 0.82f
                        outL = hissL * 0.36f
                        outR = hissR * 0.36f
                    }
                }
                // For example, out 0.5 at volume 1 gives 8000. Clamping is symmetric, so -32768 is
                // never produced.
                block[i * 2] = (outL * volume * 16000f).toInt()
                    .coerceIn(-Short.MAX_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                block[i * 2 + 1] = (outR * volume * 16000f).toInt()
                    .coerceIn(-Short.MAX_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
            }
            // In stream mode this write blocks until the block is queued, which paces the loop to
            // playback speed.
            audioTrack.write(block, 0, block.size)
        }
    } finally {
        // Failures during teardown are swallowed so cancellation completes.
        runCatching {
            audioTrack.pause(); audioTrack.flush(); audioTrack.stop(); audioTrack.release()
        }
    }
}
