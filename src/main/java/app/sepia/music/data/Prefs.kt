/*
 * Keeps the app's user settings in a private SharedPreferences file named "sepia" and mirrors most
 * of them in one immutable AppConfig snapshot, published as a StateFlow. At construction,
 * loadConfig reads every key with its default and builds the first snapshot. After that, each
 * setter writes its key with apply() and passes a copy-transform to editAndEmit, so collectors see
 * the new value at once. Getters read the snapshot rather than the store, except for a few keys
 * kept outside AppConfig, which go straight to preferences and never emit. Lists and maps are
 * stored as comma-separated text or JSON strings and decoded leniently on load.
 */
package app.sepia.music.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Minimal shared preferences for user settings. */
class Prefs(ctx: Context) {
    /**
     * Must be declared before _config, because _config's initializer calls loadConfig, which reads
     * sp, and Kotlin runs property initializers in declaration order.
     */
    private val sp = ctx.getSharedPreferences("sepia", Context.MODE_PRIVATE)

    /**
     * Holds the current snapshot. It is built once from disk and afterwards changed only through
     * editAndEmit, never reloaded from preferences.
     */
    private val _config = MutableStateFlow(loadConfig())
    /**
     * Read-only view handed to observers. StateFlow does not emit when the new snapshot equals the
     * old one, so setting a value it already holds notifies no one.
     */
    val config: StateFlow<AppConfig> = _config.asStateFlow()

    /**
     * Every caller writes preferences first and then calls this, so the flow only ever shows
     * values already queued for storage.
     */
    private fun editAndEmit(transform: (AppConfig) -> AppConfig) {
        // Reads the latest snapshot, transforms it and publishes the result; these are two steps
        // on the value rather than one atomic update.
        _config.value = transform(_config.value)
    }

    /**
     * Pattern shared by the setters below: apply() updates the in-memory preferences immediately
     * and writes to disk in the background, then the copied snapshot is emitted. The getter
     * returns the snapshot value, which defaults to "lossless" in loadConfig.
     */
    var quality: String
        get() = _config.value.quality
        set(v) { sp.edit().putString("quality", v).apply(); editAndEmit { it.copy(quality = v) } }

    /**
     * Defaults to false until written.
     */
    var wifiOnlyDownloads: Boolean
        get() = _config.value.wifiOnlyDownloads
        set(v) { sp.edit().putBoolean("wifi_only", v).apply(); editAndEmit { it.copy(wifiOnlyDownloads = v) } }

    /**
     * Trimmed before it is both stored and emitted, so "  x " is saved as "x", and whitespace-only
     * input becomes "", the same as the unset default.
     */
    var pipedUrl: String
        get() = _config.value.pipedUrl
        set(v) { val t = v.trim(); sp.edit().putString("piped_url", t).apply(); editAndEmit { it.copy(pipedUrl = t) } }

    /**
     * Defaults to true in loadConfig.
     */
    var autoplay: Boolean
        get() = _config.value.autoplay
        set(v) { sp.edit().putBoolean("autoplay", v).apply(); editAndEmit { it.copy(autoplay = v) } }

    /**
     * Stored exactly as given, with no range check, unlike the clamped settings below; the default
     * is 512.
     */
    var cacheMb: Int
        get() = _config.value.cacheMb
        set(v) { sp.edit().putInt("cache_mb", v).apply(); editAndEmit { it.copy(cacheMb = v) } }

    /**
     * Default is "sepia_classic", the same id the custom-theme deletion falls back to.
     */
    var themeId: String
        get() = _config.value.themeId
        set(v) { sp.edit().putString("theme_id", v).apply(); editAndEmit { it.copy(themeId = v) } }

    /**
     * Lives only in preferences, outside AppConfig: the getter reads the store on every call, and
     * setting it emits nothing on config.
     */
    var lastSession: String
        get() = sp.getString("last_session", "") ?: ""
        set(v) { sp.edit().putString("last_session", v).apply() }

    /**
     * Like lastSession, kept outside the snapshot and read straight from the store; false until
     * set.
     */
    var askedNotifications: Boolean
        get() = sp.getBoolean("asked_notif", false)
        set(v) { sp.edit().putBoolean("asked_notif", v).apply() }

    /** Day/night colour-scheme preference. Defaults to "system". */
    var themeMode: String
        get() = _config.value.themeMode
        set(v) { sp.edit().putString("theme_mode", v).apply(); editAndEmit { it.copy(themeMode = v) } }

    /** Hour (0..23) at which day mode starts. */
    var dayStartHour: Int
        get() = _config.value.dayStartHour
        set(v) { val h = v.coerceIn(0, 23); sp.edit().putInt("day_start_hour", h).apply(); editAndEmit { it.copy(dayStartHour = h) } }

    /** Hour (0..23) at which night mode starts. */
    var nightStartHour: Int
        get() = _config.value.nightStartHour
        set(v) { val h = v.coerceIn(0, 23); sp.edit().putInt("night_start_hour", h).apply(); editAndEmit { it.copy(nightStartHour = h) } }

    /** Use the device's Material You system colour palette instead of a named theme. */
    var dynamicColors: Boolean
        get() = _config.value.dynamicColors
        set(v) { sp.edit().putBoolean("dynamic_colors", v).apply(); editAndEmit { it.copy(dynamicColors = v) } }

    /** Let the Now Playing backdrop adapt to the current artwork. */
    var artDynamicColors: Boolean
        get() = _config.value.artDynamicColors
        set(v) { sp.edit().putBoolean("art_dynamic_colors", v).apply(); editAndEmit { it.copy(artDynamicColors = v) } }

    /** Font style id: a built-in style or the id of an imported font. */
    var fontStyleId: String
        get() = _config.value.fontStyleId
        set(v) { sp.edit().putString("font_style", v).apply(); editAndEmit { it.copy(fontStyleId = v) } }

    /** Add (or replace by id) an imported font and make it the active font style. */
    fun addImportedFont(spec: ImportedFontSpec) {
        // Drops any font with the same id and then appends spec, so a replaced font moves to the
        // end; for example, [a,b,c] plus a new b gives [a,c,b].
        val fonts = _config.value.importedFonts.filter { it.id != spec.id } + spec
        // The font list and the active style id go through two separate editors, each queued by
        // its own apply().
        sp.edit().putString("imported_fonts", encodeImportedFonts(fonts)).apply()
        // Makes the added font the active style in storage, matching the snapshot emitted next.
        sp.edit().putString("font_style", spec.id).apply()
        // Both changes go out in one copy, so observers never see the new active id without its
        // font entry.
        editAndEmit { it.copy(fontStyleId = spec.id, importedFonts = fonts) }
    }

    /** Remove an imported font; falls back to "sans" if it was the active font style. */
    fun removeImportedFont(id: String) {
        // An id that is not in the list leaves it unchanged, but both keys are still rewritten.
        val fonts = _config.value.importedFonts.filter { it.id != id }
        // Only when the removed font was the active style does it fall back to "sans", the
        // loadConfig default; otherwise the current style stays.
        val font = if (_config.value.fontStyleId == id) "sans" else _config.value.fontStyleId
        // Both keys share one editor and one apply(), so they are queued together.
        sp.edit().putString("imported_fonts", encodeImportedFonts(fonts)).putString("font_style", font).apply()
        editAndEmit { it.copy(fontStyleId = font, importedFonts = fonts) }
    }

    /** Save (or replace by id) a custom theme, make it active and turn dynamic colours off. */
    fun saveCustomTheme(spec: CustomThemeSpec) {
        // Works on a copy, so the list inside the current snapshot is never mutated.
        val themes = _config.value.customThemes.toMutableList()
        // Returns -1 when no theme with this id exists yet.
        val index = themes.indexOfFirst { it.id == spec.id }
        // An existing id is replaced at its position, while a new theme goes to the front; [x,y]
        // plus new z gives [z,x,y], and an updated y gives [x,y'].
        if (index >= 0) themes[index] = spec else themes.add(0, spec)
        // Writes the list, the active theme id and dynamic_colors=false in one editor, because
        // activating a custom theme turns dynamic colours off.
        sp.edit().putString("custom_themes", encodeCustomThemes(themes)).putString("theme_id", spec.id)
            .putBoolean("dynamic_colors", false).apply()
        // Mirrors the same three changes into the snapshot in one emission.
        editAndEmit { it.copy(themeId = spec.id, dynamicColors = false, customThemes = themes) }
    }

    /** Delete a custom theme; falls back to "sepia_classic" if it was the active theme. */
    fun deleteCustomTheme(id: String) {
        // Deleting an unknown id leaves the list as it was but still rewrites both keys.
        val themes = _config.value.customThemes.filter { it.id != id }
        // Falls back to "sepia_classic" only when the deleted theme was the active one.
        val theme = if (_config.value.themeId == id) "sepia_classic" else _config.value.themeId
        // The list and the active id are written in one editor and one apply().
        sp.edit().putString("custom_themes", encodeCustomThemes(themes)).putString("theme_id", theme).apply()
        // Emits the new list and the possibly changed active id together.
        editAndEmit { it.copy(themeId = theme, customThemes = themes) }
    }

    /** Glass mode. Defaults to Transparent. */
    var glassMode: GlassMode
        get() = _config.value.glassMode
        set(v) { sp.edit().putString("glass_mode", v.id).apply(); editAndEmit { it.copy(glassMode = v) } }

    /** Liquid Glass intensity, clamped to 1.0–3.0. */
    var liquidGlassIntensity: Float
        get() = _config.value.liquidGlassIntensity
        set(v) { val c = v.coerceIn(1f, 3f); sp.edit().putFloat("liquid_glass_intensity", c).apply(); editAndEmit { it.copy(liquidGlassIntensity = c) } }

    /** Whether swiping left/right moves between the main tabs. */
    var slideNavEnabled: Boolean
        get() = _config.value.slideNavEnabled
        set(v) { sp.edit().putBoolean("slide_nav", v).apply(); editAndEmit { it.copy(slideNavEnabled = v) } }

    /**
     * Defaults to true in loadConfig.
     */
    var gradientBg: Boolean
        get() = _config.value.gradientBg
        set(v) { sp.edit().putBoolean("gradient_bg", v).apply(); editAndEmit { it.copy(gradientBg = v) } }

    /** The player aesthetic id (see [PlayerStyle]). */
    var playerStyle: String
        get() = _config.value.playerStyle
        set(v) { sp.edit().putString("player_style", v).apply(); editAndEmit { it.copy(playerStyle = v) } }

    /** When set, the player takes on the app's active theme colour instead of a per-aesthetic palette. */
    var linkPlayerTheme: Boolean
        get() = _config.value.linkPlayerTheme
        set(v) { sp.edit().putBoolean("link_player_theme", v).apply(); editAndEmit { it.copy(linkPlayerTheme = v) } }

    /** Record the per-style theme for [styleId]. */
    fun setPlayerStyleTheme(styleId: String, themeId: String) {
        // Copies the map and adds or overwrites styleId. Every other entry is kept, including the
        // defaults parseMap filled in, so they are written out too.
        val map = _config.value.playerStyleThemes.toMutableMap().apply { put(styleId, themeId) }
        // The whole map is serialized on every change, not just the changed key.
        sp.edit().putString("player_style_themes", encodeMap(map)).apply()
        // Emits the copied map, so the snapshot never shares the mutable map with later edits.
        editAndEmit { it.copy(playerStyleThemes = map) }
    }

    /** Optional lossless server endpoint ("" when unset). */
    var losslessServerUrl: String
        get() = _config.value.losslessServerUrl
        set(v) {
            // Trimmed, so whitespace-only input is stored as "", which means unset.
            val t = v.trim()
            // Saved under "lossless_server_url", the key loadConfig reads with an empty default.
            sp.edit().putString("lossless_server_url", t).apply()
            // Emits the trimmed value, keeping the snapshot equal to what was stored.
            editAndEmit { it.copy(losslessServerUrl = t) }
        }

    /** Play animated cover art when possible. */
    var animatedCoverArt: Boolean
        get() = _config.value.animatedCoverArt
        set(v) { sp.edit().putBoolean("animated_cover_art", v).apply(); editAndEmit { it.copy(animatedCoverArt = v) } }

    /** DBFB level, clamped to 0..3. */
    var dbfbLevel: Int
        get() = _config.value.dbfbLevel
        set(v) { val c = v.coerceIn(0, 3); sp.edit().putInt("dbfb_level", c).apply(); editAndEmit { it.copy(dbfbLevel = c) } }

    /** The transition style. Default Jelly. */
    var transitionStyle: String
        get() = _config.value.transitionStyle
        set(v) { sp.edit().putString("transition_style", v).apply(); editAndEmit { it.copy(transitionStyle = v) } }

    /** Lyrics aesthetic. Default Glow. */
    var lyricsStyle: String
        get() = _config.value.lyricsStyle
        set(v) { sp.edit().putString("lyrics_style", v).apply(); editAndEmit { it.copy(lyricsStyle = v) } }

    // ─────────────────────────── Player power-ups ───────────────────────────

    /** DSP chain on/off. */
    var dspEnabled: Boolean
        get() = _config.value.dspEnabled
        set(v) { sp.edit().putBoolean("dsp_enabled", v).apply(); editAndEmit { it.copy(dspEnabled = v) } }

    /** Equaliser preset name. Default "Sepia Warm". */
    var eqPreset: String
        get() = _config.value.eqPreset
        set(v) { sp.edit().putString("eq_preset", v).apply(); editAndEmit { it.copy(eqPreset = v) } }

    /** 15 EQ band levels (dB × 100). */
    var eqBands: List<Int>
        get() = _config.value.eqBands
        set(v) {
            // Stored as "a,b,c" with no length check. The snapshot keeps the list as given, but
            // the next load resamples any count other than 15; for example, 10 values emitted now
            // come back as 15 after a restart.
            sp.edit().putString("eq_bands", v.joinToString(",")).apply()
            // Emits the list unchanged, without the ±1500 clamp that parseBands applies to
            // resampled lists.
            editAndEmit { it.copy(eqBands = v) }
        }

    /** Bass-boost strength 0…1000. */
    var bassBoost: Int
        get() = _config.value.bassBoost
        set(v) { val c = v.coerceIn(0, 1000); sp.edit().putInt("bass_boost", c).apply(); editAndEmit { it.copy(bassBoost = c) } }

    /** Virtualizer (stereo widener) strength 0…1000. */
    var virtualizer: Int
        get() = _config.value.virtualizer
        set(v) { val c = v.coerceIn(0, 1000); sp.edit().putInt("virtualizer", c).apply(); editAndEmit { it.copy(virtualizer = c) } }

    /** Loudness makeup gain (0…1000). */
    var loudnessGain: Int
        get() = _config.value.loudnessGain
        set(v) { val c = v.coerceIn(0, 1000); sp.edit().putInt("loudness_gain", c).apply(); editAndEmit { it.copy(loudnessGain = c) } }

    /** Crossfade length in seconds (0 = off, up to 12). */
    var crossfadeSec: Int
        get() = _config.value.crossfadeSec
        set(v) { val c = v.coerceIn(0, 12); sp.edit().putInt("crossfade_sec", c).apply(); editAndEmit { it.copy(crossfadeSec = c) } }

    /**
     * Defaults to false.
     */
    var skipSilence: Boolean
        get() = _config.value.skipSilence
        set(v) { sp.edit().putBoolean("skip_silence", v).apply(); editAndEmit { it.copy(skipSilence = v) } }

    /** Playback speed (0.5…2.0). Default 1.0. */
    var playbackSpeed: Float
        get() = _config.value.playbackSpeed
        set(v) {
            // Clamped to 0.5..2.0, so a request of 3.0 becomes 2.0.
            val c = v.coerceIn(0.5f, 2.0f)
            // The clamped value, not the raw input, is stored.
            sp.edit().putFloat("playback_speed", c).apply()
            // The same clamped value is emitted, so the store and the snapshot agree.
            editAndEmit { it.copy(playbackSpeed = c) }
        }

    /** Playback pitch (0.5…1.5), stored separately from speed. Default 1.0. */
    var playbackPitch: Float
        get() = _config.value.playbackPitch
        set(v) {
            // Clamped to 0.5..1.5, independently of playbackSpeed; 0.2 becomes 0.5.
            val c = v.coerceIn(0.5f, 1.5f)
            // Stored under its own key, so changing speed never touches pitch.
            sp.edit().putFloat("playback_pitch", c).apply()
            // Emits the clamped pitch.
            editAndEmit { it.copy(playbackPitch = c) }
        }

    /** "Slowed + reverb" toggle. */
    var slowedReverbEnabled: Boolean
        get() = _config.value.slowedReverbEnabled
        set(v) { sp.edit().putBoolean("slowed_reverb", v).apply(); editAndEmit { it.copy(slowedReverbEnabled = v) } }

    /** Reverb preset for Slowed + Reverb, clamped to 0..4. */
    var reverbPreset: Int
        get() = _config.value.reverbPreset
        set(v) { val c = v.coerceIn(0, 4); sp.edit().putInt("reverb_preset", c).apply(); editAndEmit { it.copy(reverbPreset = c) } }

    /**
     * Defaults to false.
     */
    var normalizeVolume: Boolean
        get() = _config.value.normalizeVolume
        set(v) { sp.edit().putBoolean("normalize_volume", v).apply(); editAndEmit { it.copy(normalizeVolume = v) } }

    /** The active launcher icon id. */
    var appIconId: String
        get() = _config.value.appIconId
        set(v) { sp.edit().putString("app_icon_id", v).apply(); editAndEmit { it.copy(appIconId = v) } }

    /** Shake-to-shuffle. Off by default. */
    var shakeToShuffle: Boolean
        get() = _config.value.shakeToShuffle
        set(v) { sp.edit().putBoolean("shake_to_shuffle", v).apply(); editAndEmit { it.copy(shakeToShuffle = v) } }

    /** Skip tracks with the hardware volume keys. Off by default. */
    var volumeKeySkip: Boolean
        get() = _config.value.volumeKeySkip
        set(v) { sp.edit().putBoolean("volume_key_skip", v).apply(); editAndEmit { it.copy(volumeKeySkip = v) } }

    /** Resume the last session when an account connects. Off by default. */
    var autoResumeOnConnect: Boolean
        get() = _config.value.autoResumeOnConnect
        set(v) { sp.edit().putBoolean("auto_resume_on_connect", v).apply(); editAndEmit { it.copy(autoResumeOnConnect = v) } }

    // ─────────────────────────── My Mix · Speed Dial ───────────────────────────

    /**
     * Ids of the pads pinned to Speed Dial, an ordered list stored as one comma-separated string.
     * Empty by default. Duplicates are dropped and the list is capped at 27.
     */
    var speedDialIds: List<String>
        get() = _config.value.speedDialIds
        set(v) { val c = v.distinct().take(27); sp.edit().putString("speed_dial_ids", c.joinToString(",")).apply(); editAndEmit { it.copy(speedDialIds = c) } }

    // ─────────────────────────── Self-host backup (Gist) ───────────────────────────

    /** The self-host sync token, stored trimmed. */
    var gistToken: String
        get() = _config.value.gistToken
        set(v) { val c = v.trim(); sp.edit().putString("gist_token", c).apply(); editAndEmit { it.copy(gistToken = c) } }

    /** The id of the backup Gist ("" until linked). */
    var gistId: String
        get() = _config.value.gistId
        set(v) { val c = v.trim(); sp.edit().putString("gist_id", c).apply(); editAndEmit { it.copy(gistId = c) } }

    /** Epoch millis of the last successful sync (0 = never). */
    var lastSyncAt: Long
        get() = _config.value.lastSyncAt
        set(v) { sp.edit().putLong("last_sync_at", v).apply(); editAndEmit { it.copy(lastSyncAt = v) } }

    /** The current user's email ("" if none). */
    var currentUserEmail: String
        get() = _config.value.currentUserEmail
        set(v) { sp.edit().putString("current_user_email", v).apply(); editAndEmit { it.copy(currentUserEmail = v) } }

    // ─────────────────────────── Account vault ───────────────────────────
    // Not part of [AppConfig]/[loadConfig]; read and written on demand only.

    /** Opaque account vault blob, or "" if nothing is stored. */
    var accountsVault: String
        get() = sp.getString("accounts_vault", "") ?: ""
        set(v) { sp.edit().putString("accounts_vault", v).apply() }

    /**
     * Builds the snapshot with one read per key. Each default here is the value the app uses until
     * that setting is first written, and the elvis after every getString keeps the result
     * non-null.
     */
    private fun loadConfig(): AppConfig {
        // Defaults to "lossless".
        val quality = sp.getString("quality", "lossless") ?: "lossless"
        val wifiOnly = sp.getBoolean("wifi_only", false)
        val pipedUrl = sp.getString("piped_url", "") ?: ""
        val autoplay = sp.getBoolean("autoplay", true)
        val cacheMb = sp.getInt("cache_mb", 512)
        val themeId = sp.getString("theme_id", "sepia_classic") ?: "sepia_classic"
        val themeMode = sp.getString("theme_mode", "system") ?: "system"
        val dayStartHour = sp.getInt("day_start_hour", 7)
        val nightStartHour = sp.getInt("night_start_hour", 19)
        val dynamicColors = sp.getBoolean("dynamic_colors", false)
        val artDynamicColors = sp.getBoolean("art_dynamic_colors", true)
        val fontStyleId = sp.getString("font_style", "sans") ?: "sans"
        val importedFonts = parseImportedFonts(sp.getString("imported_fonts", "") ?: "")
        val customThemes = parseCustomThemes(sp.getString("custom_themes", "") ?: "")
        val gradientBg = sp.getBoolean("gradient_bg", true)
        // The setter stores glassMode.id, so from() turns that stored id back into a GlassMode.
        val glassMode = GlassMode.from(sp.getString("glass_mode", "transparent") ?: "transparent")
        // Clamped again on load, so any stored float outside 1..3 still yields a value in range.
        val liquidGlassIntensity = sp.getFloat("liquid_glass_intensity", 1f).coerceIn(1f, 3f)
        val slideNavEnabled = sp.getBoolean("slide_nav", true)
        val playerStyle = sp.getString("player_style", "minimal") ?: "minimal"
        val linkPlayerTheme = sp.getBoolean("link_player_theme", false)
        // parseMap fills in a default for every PlayerStyle and lets stored entries override them.
        val playerStyleThemes = parseMap(sp.getString("player_style_themes", "") ?: "")
        val animatedCoverArt = sp.getBoolean("animated_cover_art", true)
        val losslessServerUrl = sp.getString("lossless_server_url", "") ?: ""
        // Clamped to 0..3 on load, matching the setter.
        val dbfbLevel = sp.getInt("dbfb_level", 0).coerceIn(0, 3)
        val transitionStyle = sp.getString("transition_style", "jelly") ?: "jelly"
        val lyricsStyle = sp.getString("lyrics_style", "glow") ?: "glow"
        val dspEnabled = sp.getBoolean("dsp_enabled", false)
        val eqPreset = sp.getString("eq_preset", "Sepia Warm") ?: "Sepia Warm"
        // parseBands always returns exactly 15 values.
        val eqBands = parseBands(sp.getString("eq_bands", "") ?: "")
        val bassBoost = sp.getInt("bass_boost", 0)
        val virtualizer = sp.getInt("virtualizer", 0)
        val loudnessGain = sp.getInt("loudness_gain", 0)
        val crossfadeSec = sp.getInt("crossfade_sec", 0)
        val skipSilence = sp.getBoolean("skip_silence", false)
        val playbackSpeed = sp.getFloat("playback_speed", 1f)
        val playbackPitch = sp.getFloat("playback_pitch", 1f)
        val slowedReverbEnabled = sp.getBoolean("slowed_reverb", false)
        // Clamped to 0..4 on load, matching the setter.
        val reverbPreset = sp.getInt("reverb_preset", 0).coerceIn(0, 4)
        val normalizeVolume = sp.getBoolean("normalize_volume", false)
        val appIconId = sp.getString("app_icon_id", "default") ?: "default"
        val shakeToShuffle = sp.getBoolean("shake_to_shuffle", false)
        val volumeKeySkip = sp.getBoolean("volume_key_skip", false)
        val autoResumeOnConnect = sp.getBoolean("auto_resume_on_connect", false)
        // Splits the comma list, trims each piece and drops empty ones; the default "" splits to
        // [""], which the filter turns into an empty list.
        val speedDialIds = (sp.getString("speed_dial_ids", "") ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val currentUserEmail = sp.getString("current_user_email", "") ?: ""
        val gistToken = sp.getString("gist_token", "") ?: ""
        val gistId = sp.getString("gist_id", "") ?: ""
        // 0 means no sync has been recorded.
        val lastSyncAt = sp.getLong("last_sync_at", 0L)
        // Named arguments bind each value to its field regardless of the order they are listed in.
        return AppConfig(
            quality = quality,
            wifiOnlyDownloads = wifiOnly,
            pipedUrl = pipedUrl,
            autoplay = autoplay,
            cacheMb = cacheMb,
            themeId = themeId,
            themeMode = themeMode,
            dayStartHour = dayStartHour,
            nightStartHour = nightStartHour,
            dynamicColors = dynamicColors,
            artDynamicColors = artDynamicColors,
            fontStyleId = fontStyleId,
            importedFonts = importedFonts,
            customThemes = customThemes,
            gradientBg = gradientBg,
            glassMode = glassMode,
            liquidGlassIntensity = liquidGlassIntensity,
            slideNavEnabled = slideNavEnabled,
            shakeToShuffle = shakeToShuffle,
            volumeKeySkip = volumeKeySkip,
            autoResumeOnConnect = autoResumeOnConnect,
            playerStyle = playerStyle,
            linkPlayerTheme = linkPlayerTheme,
            playerStyleThemes = playerStyleThemes,
            losslessServerUrl = losslessServerUrl,
            animatedCoverArt = animatedCoverArt,
            dbfbLevel = dbfbLevel,
            transitionStyle = transitionStyle,
            lyricsStyle = lyricsStyle,
            dspEnabled = dspEnabled,
            eqPreset = eqPreset,
            eqBands = eqBands,
            bassBoost = bassBoost,
            virtualizer = virtualizer,
            loudnessGain = loudnessGain,
            crossfadeSec = crossfadeSec,
            skipSilence = skipSilence,
            playbackSpeed = playbackSpeed,
            playbackPitch = playbackPitch,
            slowedReverbEnabled = slowedReverbEnabled,
            reverbPreset = reverbPreset,
            normalizeVolume = normalizeVolume,
            appIconId = appIconId,
            speedDialIds = speedDialIds,
            currentUserEmail = currentUserEmail,
            gistToken = gistToken,
            gistId = gistId,
            lastSyncAt = lastSyncAt,
        )
    }

    /**
     * 15 EQ band levels (dB × 100). Blank or wholly unparseable input falls back to a flat curve;
     * any other count is resampled to 15 bands.
     */
    private fun parseBands(raw: String): List<Int> = if (raw.isBlank()) List(15) { 0 } else {
        // Pieces that are not numbers are dropped rather than zeroed, so "100,x,200" gives
        // [100,200] and the later bands shift left.
        val parsed = raw.split(",").mapNotNull { it.trim().toIntOrNull() }
        // The count of usable values picks the branch.
        when (parsed.size) {
            // Exactly 15 values are returned unchanged.
            15 -> parsed
            // Non-blank text with no usable numbers, such as "x,y", gives a flat curve.
            0 -> List(15) { 0 }
            else -> List(15) { index ->
                val source = parsed.lastIndex / 14f * index
                // Linear resampling: each band maps to an evenly spaced position over the parsed
                // values. With 8 values (lastIndex 7), band 1 sits at 0.5, so left is 0, right is
                // 1 and mix is 0.5; if parsed[0]=100 and parsed[1]=300, the band becomes 200. Band
                // 14 lands on 7.0, the last value.
                val left = source.toInt().coerceIn(0, parsed.lastIndex)
                // Clamping keeps right in range on the last position and when only one value
                // exists; a single value then fills all 15 bands.
                val right = (left + 1).coerceIn(0, parsed.lastIndex)
                // mix is the fractional part, from 0 up to but not including 1. The blended result
                // is truncated toward zero by toInt and then clamped to ±1500.
                val mix = source - left
                (parsed[left] + ((parsed[right] - parsed[left]) * mix)).toInt()
                    .coerceIn(-1500, 1500)
            }
        }
    }

    /** Decode the custom-theme JSON array, dropping any malformed entries. */
    private fun parseCustomThemes(raw: String): List<CustomThemeSpec> {
        // Blank input returns an empty list without touching the JSON parser.
        if (raw.isBlank()) return emptyList()
        // buildList keeps whatever was added before an exception stopped the loop.
        return buildList {
            // One runCatching covers the whole loop: non-array text or a non-object element ends
            // reading there, so earlier entries stay and later ones are not read.
            runCatching {
                val arr = JSONArray(raw)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    // optString returns "" for a missing key, so the blank checks below reject
                    // entries without an id or name.
                    val id = o.optString("id")
                    val name = o.optString("name")
                    // Colour fields are read with optLong, which gives 0 when a key is missing.
                    if (id.isNotBlank() && name.isNotBlank()) add(
                        CustomThemeSpec(
                            id = id,
                            name = name,
                            primary = o.optLong("primary"),
                            bgTop = o.optLong("bgTop"),
                            bgBottom = o.optLong("bgBottom"),
                            surface = o.optLong("surface"),
                            onBg = o.optLong("onBg")
                        )
                    )
                }
            }
        }
    }

    /** Decode the imported-font JSON array, dropping malformed entries. */
    private fun parseImportedFonts(raw: String): List<ImportedFontSpec> {
        // Blank input returns an empty list.
        if (raw.isBlank()) return emptyList()
        return buildList {
            // As with themes, a failure stops the loop, but fonts already added are kept.
            runCatching {
                val arr = JSONArray(raw)
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val id = o.optString("id")
                    val name = o.optString("name")
                    val path = o.optString("path")
                    // All three fields must be non-blank; an entry without a path is skipped.
                    if (id.isNotBlank() && name.isNotBlank() && path.isNotBlank()) add(
                        ImportedFontSpec(id = id, name = name, path = path)
                    )
                }
            }
        }
    }

    /** Serialize user-created themes as a JSON array. */
    private fun encodeCustomThemes(themes: List<CustomThemeSpec>): String {
        // Each theme becomes an object with the same key names parseCustomThemes reads, so the two
        // round-trip.
        val arr = JSONArray()
        for (t in themes) arr.put(JSONObject().apply {
            put("id", t.id); put("name", t.name)
            put("primary", t.primary); put("bgTop", t.bgTop); put("bgBottom", t.bgBottom)
            // Colours are put as Long values, which optLong reads back on load.
            put("surface", t.surface); put("onBg", t.onBg)
        })
        // The resulting array text is what loadConfig later passes to parseCustomThemes.
        return arr.toString()
    }

    /** Serialize user-imported fonts as a JSON array. */
    private fun encodeImportedFonts(fonts: List<ImportedFontSpec>): String {
        // Writes id, name and path, the three fields parseImportedFonts requires.
        val arr = JSONArray()
        for (f in fonts) arr.put(JSONObject().apply {
            put("id", f.id); put("name", f.name); put("path", f.path)
        })
        // An empty list encodes as "[]".
        return arr.toString()
    }

    /** Parse the per-player-style theme JSON, defaulting each style to [PlayerStyle.defaultThemeId]. */
    private fun parseMap(raw: String): Map<String, String> {
        // Starts from each PlayerStyle's default theme, so styles missing from the stored JSON
        // still get a value.
        val map = PlayerStyle.entries.associate { it.id to it.defaultThemeId }.toMutableMap()
        // A blank store returns the defaults alone.
        if (raw.isBlank()) return map
        // Malformed JSON leaves the defaults in place, and any keys read before a failure stay
        // applied.
        runCatching {
            val o = JSONObject(raw)
            val keys = o.keys()
            // Stored keys override the defaults, and keys that match no PlayerStyle are kept as
            // well; values are taken as strings.
            while (keys.hasNext()) { val k = keys.next(); map[k] = o.optString(k, map[k] ?: "sepia_classic") }
        }
        return map
    }

    /** Serialize a small string→string map (the per-player-style themes) to JSON. */
    private fun encodeMap(map: Map<String, String>): String {
        // Builds a flat JSON object from the map, the shape parseMap reads back.
        val o = JSONObject()
        for ((k, v) in map) o.put(k, v)
        // The resulting object text is what setPlayerStyleTheme stores under
        // "player_style_themes".
        return o.toString()
    }

}
