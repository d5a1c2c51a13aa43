/*
 * The effects chain on the player's audio session: the 15-band equaliser (dB x 100, mapped onto
 * the device Equalizer's own bands, with the DBFB lift on the low end), bass boost, virtualizer
 * and loudness gain while the chain is enabled, plus volume normalisation and the room reverb.
 * Every setting is saved in Prefs and published as DspState; attach rebuilds the effects for a
 * new audio session and applies the saved settings.
 */
package app.sepia.music.player

import android.media.audiofx.BassBoost
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.PresetReverb
import android.media.audiofx.Virtualizer
import android.os.Build

import app.sepia.music.data.Prefs

import kotlin.math.abs
import kotlin.math.ln

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DspManager(val prefs: Prefs) {
    val _state = MutableStateFlow(DspState(
        prefs.dspEnabled, prefs.eqPreset, prefs.eqBands, prefs.bassBoost, prefs.dbfbLevel, prefs.virtualizer,
        prefs.loudnessGain, prefs.reverbPreset, prefs.normalizeVolume, hardwareReady = false,
    ))
    val state: StateFlow<DspState> = _state.asStateFlow()

    private var session = 0
    private var eq: Equalizer? = null
    private var bass: BassBoost? = null
    private var virt: Virtualizer? = null
    private var loud: LoudnessEnhancer? = null
    private var reverb: PresetReverb? = null
    private var limiter: DynamicsProcessing? = null

    /** Builds the effects on [audioSessionId] (once per session) and applies the saved settings. */
    fun attach(audioSessionId: Int) {
        if (audioSessionId == session && eq != null) return
        listOf(eq, bass, virt, loud, reverb, limiter).forEach { runCatching { it?.release() } }
        session = audioSessionId
        eq = runCatching { Equalizer(0, audioSessionId) }.getOrNull()
        bass = runCatching { BassBoost(0, audioSessionId) }.getOrNull()
        virt = runCatching { Virtualizer(0, audioSessionId) }.getOrNull()
        loud = runCatching { LoudnessEnhancer(audioSessionId) }.getOrNull()
        reverb = runCatching { PresetReverb(0, audioSessionId) }.getOrNull()
        limiter = if (Build.VERSION.SDK_INT >= 28) runCatching { DynamicsProcessing(0, audioSessionId, null) }.getOrNull() else null
        _state.update { it.copy(hardwareReady = eq != null) }
        applyAll()
    }

    private fun applyAll() { applyEqualizer(); applyBass(); applyVirtualizer(); applyLoudness(); applyReverb() }

    fun setEnabled(enabled: Boolean) {
        prefs.dspEnabled = enabled
        _state.update { it.copy(enabled = enabled) }
        applyAll()
    }

    fun applyPreset(p: EqPreset) {
        @Suppress("UNCHECKED_CAST") val bands = p.bands as List<Int>
        prefs.eqPreset = p.name
        prefs.eqBands = bands
        prefs.bassBoost = p.bassBoost
        prefs.virtualizer = p.virtualizer
        _state.update { it.copy(presetName = p.name, bands = bands, bassBoost = prefs.bassBoost, virtualizer = prefs.virtualizer) }
        applyEqualizer(); applyBass(); applyVirtualizer()
    }

    /** Sets one band (dB x 100, ±1500); the curve is then stored as "Custom". */
    fun setBand(index: Int, value: Int) {
        val bands = _state.value.bands.toMutableList()
        if (index !in bands.indices) return
        bands[index] = value.coerceIn(-1500, 1500)
        prefs.eqBands = bands
        prefs.eqPreset = "Custom"
        _state.update { it.copy(presetName = "Custom", bands = bands) }
        applyEqualizer()
    }

    fun setDbfb(level: Int) {
        prefs.dbfbLevel = level
        _state.update { it.copy(dbfbLevel = prefs.dbfbLevel) }
        applyEqualizer()
    }

    /** The DBFB level by its name in [BASS_MODES]. */
    fun setBassMode(mode: String) = setDbfb(BASS_MODES.indexOf(mode).coerceAtLeast(0))

    fun setBassBoost(strength: Int) {
        prefs.bassBoost = strength
        _state.update { it.copy(bassBoost = prefs.bassBoost) }
        applyBass()
    }

    fun setVirtualizer(strength: Int) {
        prefs.virtualizer = strength
        _state.update { it.copy(virtualizer = prefs.virtualizer) }
        applyVirtualizer()
    }

    fun setLoudness(gain: Int) {
        prefs.loudnessGain = gain
        _state.update { it.copy(loudnessGain = prefs.loudnessGain) }
        applyLoudness()
    }

    fun setNormalizeVolume(on: Boolean) {
        prefs.normalizeVolume = on
        _state.update { it.copy(normalizeVolume = on) }
        applyLoudness()
    }

    /** Room reverb by index in [REVERB_PRESETS]; 0 is off. */
    fun setReverb(preset: Int) {
        prefs.reverbPreset = preset
        _state.update { it.copy(reverbPreset = prefs.reverbPreset) }
        applyReverb()
    }

    /**
     * Each device band takes the level of the nearest of the 15 bands (by octave distance); DBFB
     * adds 2, 4 or 6 dB at 160 Hz and below.
     */
    fun applyEqualizer() {
        val e = eq ?: return
        val s = _state.value
        runCatching {
            val range = e.bandLevelRange
            for (b in 0 until e.numberOfBands) {
                val hz = e.getCenterFreq(b.toShort()) / 1000f
                val nearest = BAND_HZ.indices.minByOrNull { abs(ln(BAND_HZ[it] / hz)) } ?: 0
                val level = s.bands.getOrElse(nearest) { 0 } + if (hz <= 160f) s.dbfbLevel * 200 else 0
                e.setBandLevel(b.toShort(), level.coerceIn(range[0].toInt(), range[1].toInt()).toShort())
            }
            e.enabled = s.enabled
        }
    }

    fun applyBass() {
        val s = _state.value
        bass?.let { runCatching { it.setStrength(s.bassBoost.toShort()); it.enabled = s.enabled && s.bassBoost > 0 } }
    }

    fun applyVirtualizer() {
        val s = _state.value
        virt?.let { runCatching { it.setStrength(s.virtualizer.toShort()); it.enabled = s.enabled && s.virtualizer > 0 } }
    }

    /** Loudness gain is in millibels (1000 = +10 dB); normalising runs the session's limiter. */
    private fun applyLoudness() {
        val s = _state.value
        loud?.let { runCatching { it.setTargetGain(s.loudnessGain); it.enabled = s.enabled && s.loudnessGain > 0 } }
        limiter?.let { runCatching { it.enabled = s.normalizeVolume } }
    }

    private fun applyReverb() {
        val s = _state.value
        reverb?.let { runCatching { it.preset = REVERB_CODES[s.reverbPreset]; it.enabled = s.reverbPreset > 0 } }
    }

    companion object {
        val BAND_LABELS = listOf("25", "40", "63", "100", "160", "250", "400", "630", "1k", "1.6k", "2.5k", "4k", "6.3k", "10k", "16k")
        private val BAND_HZ = floatArrayOf(25f, 40f, 63f, 100f, 160f, 250f, 400f, 630f, 1000f, 1600f, 2500f, 4000f, 6300f, 10000f, 16000f)
        val BASS_MODES = listOf("Off", "Soft DBFB", "Deep DBFB", "Ultra DBFB")
        val REVERB_PRESETS = listOf("Off", "Small Room", "Medium Hall", "Large Hall", "Plate")
        private val REVERB_CODES = shortArrayOf(PresetReverb.PRESET_NONE, PresetReverb.PRESET_SMALLROOM, PresetReverb.PRESET_MEDIUMHALL, PresetReverb.PRESET_LARGEHALL, PresetReverb.PRESET_PLATE)
        val PRESETS = listOf(
            // Flat comes first: the DSP studio's "Reset DSP" applies the first preset.
            EqPreset("Flat", List(15) { 0 }, 0, 0),
            EqPreset("Sepia Warm", listOf(300, 250, 200, 150, 100, 50, 0, 0, -50, -50, 0, 50, 100, 100, 50), 150, 100),
            EqPreset("Bass Boost", listOf(600, 550, 500, 400, 250, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0), 400, 0),
            EqPreset("Vocal", listOf(-200, -150, -100, -50, 0, 100, 250, 350, 400, 350, 250, 100, 0, -50, -100), 0, 0),
            EqPreset("Rock", listOf(400, 350, 250, 100, -50, -150, -100, 0, 150, 250, 300, 350, 300, 250, 200), 200, 200),
            EqPreset("Electronic", listOf(500, 450, 350, 150, 0, -100, -50, 0, 100, 200, 150, 250, 350, 400, 400), 300, 300),
            EqPreset("Treble", listOf(0, 0, 0, 0, 0, 0, 0, 100, 200, 300, 400, 500, 550, 600, 600), 0, 0),
        )
    }
}
