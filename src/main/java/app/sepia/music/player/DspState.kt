package app.sepia.music.player

/** Everything the effects panel needs to render. */
data class DspState(
    val enabled: Boolean,
    val presetName: String,
    val bands: List<Int>,
    val bassBoost: Int,
    val dbfbLevel: Int,
    val virtualizer: Int,
    val loudnessGain: Int,
    val reverbPreset: Int,
    val normalizeVolume: Boolean,
    val hardwareReady: Boolean
)
