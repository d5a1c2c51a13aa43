/*
 * Holds every app setting as one immutable value, with a default for each field so an empty config
 * is still complete. themeForPlayerStyle picks the player palette: if linkPlayerTheme is false it
 * returns themeId for any style. Otherwise it looks up the style in playerStyleThemes and falls
 * back to that style's defaultThemeId from PlayerStyle.from when the map has no entry.
 */
package app.sepia.music.data

/**
 * Every field is a val, so a changed setting needs copy(). eqBands starts as 15 zeros.
 * playerStyleThemes starts with one entry per PlayerStyle, mapping each id to its defaultThemeId,
 * so with defaults the lookup matches every listed style.
 */
data class AppConfig(
    val quality: String = "lossless",
    val wifiOnlyDownloads: Boolean = false,
    val pipedUrl: String = "",
    val autoplay: Boolean = true,
    val cacheMb: Int = 512,
    val themeId: String = "sepia_classic",
    val themeMode: String = "system",
    val dayStartHour: Int = 7,
    val nightStartHour: Int = 19,
    val dynamicColors: Boolean = false,
    val artDynamicColors: Boolean = true,
    val fontStyleId: String = "sans",
    val importedFonts: List<ImportedFontSpec> = emptyList(),
    val customThemes: List<CustomThemeSpec> = emptyList(),
    val gradientBg: Boolean = true,
    val glassMode: GlassMode = GlassMode.TRANSPARENT,
    val liquidGlassIntensity: Float = 1.0f,
    val slideNavEnabled: Boolean = true,
    val shakeToShuffle: Boolean = false,
    val volumeKeySkip: Boolean = false,
    val autoResumeOnConnect: Boolean = false,
    val playerStyle: String = "minimal",
    val linkPlayerTheme: Boolean = false,
    val playerStyleThemes: Map<String, String> = PlayerStyle.entries.associate { it.id to it.defaultThemeId },
    val losslessServerUrl: String = "",
    val animatedCoverArt: Boolean = true,
    val dbfbLevel: Int = 0,
    val transitionStyle: String = "jelly",
    val lyricsStyle: String = "glow",
    val dspEnabled: Boolean = false,
    val eqPreset: String = "Sepia Warm",
    val eqBands: List<Int> = List(15) { 0 },
    val bassBoost: Int = 0,
    val virtualizer: Int = 0,
    val loudnessGain: Int = 0,
    val crossfadeSec: Int = 0,
    val skipSilence: Boolean = false,
    val playbackSpeed: Float = 1.0f,
    val playbackPitch: Float = 1.0f,
    val slowedReverbEnabled: Boolean = false,
    val reverbPreset: Int = 0,
    val normalizeVolume: Boolean = false,
    val appIconId: String = "default",
    val speedDialIds: List<String> = emptyList(),
    val currentUserEmail: String = "",
    val gistToken: String = "",
    val gistId: String = "",
    val lastSyncAt: Long = 0L,
) {
    /** Paleta do player conforme o estilo ativo (compartilhada ou por-estilo). */
    fun themeForPlayerStyle(styleId: String = playerStyle): String =
        if (linkPlayerTheme) playerStyleThemes[styleId] ?: PlayerStyle.from(styleId).defaultThemeId
        else themeId

    /**
     * The choices of the appearance card: theme modes (stored in themeMode; the first three are
     * the "system", "dark" and "light" modes the theme reads), player styles and lyric styles.
     */
    companion object {
        const val THEME_AUTO = "system"
        const val THEME_NIGHT = "dark"
        const val THEME_DAY = "light"
        const val THEME_AMOLED = "amoled"
        const val THEME_ROSE = "rose"
        const val THEME_NORD = "nord"
        const val THEME_SCHEDULE = "schedule"
        const val THEME_CUSTOM = "custom"
        const val STYLE_CLASSIC = "classic"
        const val STYLE_AZURE = "azure"
        const val STYLE_EMBER = "ember"
        const val STYLE_NOIR = "noir"
        const val STYLE_VOLT = "volt"
        const val LYRIC_CLASSIC = "classic"
        const val LYRIC_KARAOKE = "karaoke"
        const val LYRIC_GLOW = "glow"
        const val LYRIC_SOOTHING = "soothing"
    }
}
