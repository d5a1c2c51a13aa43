/*
 * Runs one settings-screen action, chosen by the integer kind fixed at construction. Most kinds
 * navigate through SepiaRootActions. Kinds 1, 2 and 19 change global state held in Graph and then
 * confirm with a toast. Any kind outside 0 to 19 falls through to the stand-by destination.
 */
package app.sepia.music.ui

import app.sepia.music.Graph
import app.sepia.music.player.DspManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Settings screen actions; [kind] selects which action runs. */
class SettingsActionsLambda(private val actions: SepiaRootActions, private val kind: Int): Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> actions.open(Dest.ThemeStudio)
            1 -> {
                Graph.repo.logout()
                actions.toast("Signed out")
            }
            2 -> {
                // The reset applies the first preset, zeroes setDbfb and loudness, and turns off
                // normalization, slowed reverb, crossfade and silence skipping, so every
                // DSP-related control is back at its off value before the toast.
                Graph.dsp.applyPreset(DspManager.PRESETS.first())
                Graph.dsp.setDbfb(0)
                Graph.dsp.setLoudness(0)
                Graph.dsp.setNormalizeVolume(false)
                Graph.player.toggleSlowedReverb(false)
                Graph.prefs.crossfadeSec = 0
                Graph.player.setSkipSilence(false)
                actions.toast("DSP reset to Flat")
            }
            3 -> actions.open(Dest.Settings)
            4 -> actions.searchFor("")
            5 -> actions.open(Dest.Exports)
            // The Songs destinations differ only in their first and third arguments, and the
            // middle argument is always empty here.
            6 -> actions.open(Dest.Songs("cached", "", "Cached"))
            7 -> actions.open(Dest.Songs("local", "", "Local"))
            8 -> actions.open(Dest.Account)
            9 -> actions.open(Dest.History)
            10 -> actions.open(Dest.Podcasts)
            11 -> actions.open(Dest.Songs("most_played", "", "Most Played"))
            12 -> actions.open(Dest.Songs("liked", "", "Liked"))
            13 -> actions.open(Dest.Songs("downloaded", "", "Downloaded"))
            14 -> actions.searchFor("")
            15 -> actions.open(Dest.Podcasts)
            16 -> actions.open(Dest.Dsp)
            17 -> actions.open(Dest.Account)
            18 -> actions.open(Dest.History)
            // The cache keys are copied into a list before removal, so the loop never iterates
            // over a key set that it is shrinking.
            19 -> {
                // Remove every cached resource in the background; failures for single keys are ignored
                Graph.scope.launch(Dispatchers.IO) { Graph.cache.keys.toList().forEach { runCatching { Graph.cache.removeResource(it) } } }
                // The toast appears at once, before the background removal finishes, because
                // launch does not wait for it.
                actions.toast("Cache cleared")
            }
            else -> actions.open(Dest.StandBy)
        }
    }
}
