/*
 * Writes one preference from a settings control's untyped value, with the preference chosen by the
 * kind fixed at construction. Every kind casts the value to Boolean except kind 5, which expects a
 * Float, so a value of the wrong type throws ClassCastException.
 */
package app.sepia.music.ui

import app.sepia.music.data.GlassMode
import app.sepia.music.data.Prefs

/** Preference toggles of the settings screen; [kind] selects which preference is written. */
class SettingsScreenToggleLambda(private val prefs: Prefs, private val kind: Int): Function1<Any, Unit> {
    override fun invoke(v: Any) {
        when (kind) {
            0 -> prefs.autoplay = v as Boolean
            1 -> prefs.autoResumeOnConnect = v as Boolean
            2 -> prefs.shakeToShuffle = v as Boolean
            3 -> prefs.volumeKeySkip = v as Boolean
            // True selects LIQUID and false selects TRANSPARENT.
            4 -> prefs.glassMode = if (v as Boolean) GlassMode.LIQUID else GlassMode.TRANSPARENT
            5 -> prefs.liquidGlassIntensity = v as Float
            6 -> prefs.slideNavEnabled = v as Boolean
            else -> prefs.wifiOnlyDownloads = v as Boolean
        }
    }
}
