/*
 * Runs a one-argument action picked by kind, with the type of arg depending on the kind: String,
 * Float, Boolean, LazyListScope or PlayerStyle. Setter kinds copy arg into the shared
 * state, and some also save it to Graph.prefs. Slider kinds scale a float to a level and turn on
 * DSP first when the DspState in state shows it disabled. List kinds add rows to a lazy list scope
 * and hand the state to each row's content.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.PlayerStyle
import app.sepia.music.net.PodcastsApi
import app.sepia.music.player.DspManager
import app.sepia.music.player.DspState

import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class `LibraryKt$$ExternalSyntheticLambda3`(
    @JvmField val kind: Int,
    @JvmField val state: MutableState<Any?>,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val name = arg as String
                state.value = false
                // The state is cleared first; the launched coroutine gets only the name.
                Graph.scope.launch(Dispatchers.IO) { createPlaylist(name) }
            }
            1 -> {
                val token = arg as String
                state.value = token
                // The in-memory state is set before the preference, so both hold the same token
                // afterwards.
                Graph.prefs.gistToken = token
            }
            2 -> {
                val id = arg as String
                state.value = id
                Graph.prefs.gistId = id
            }
            3 -> state.value = arg as String
            4 -> {
                val amount = arg as Float
                // The enabled check reads the DspState held in this state, not Graph.dsp's own
                // flow.
                if (!(state.value as DspState).enabled) {
                    Graph.dsp.setEnabled(true)
                }
                val dsp = Graph.dsp
                // Maps the slider float to 0..1000. For example, 0.4567f gives 456.7, which rounds
                // to 457; 1.2f gives 1200, clamped to 1000; -0.1f clamps to 0.
                val level = (amount * 1000).roundToInt().coerceIn(0, 1000)
                dsp.prefs.virtualizer = level
                val flow = dsp._state
                // The stored preference and the state flow both hold the new level before
                // applyVirtualizer is called.
                flow.value = flow.value.copy(virtualizer = level)
                dsp.applyVirtualizer()
            }
            5 -> {
                val amount = arg as Float
                if (!(state.value as DspState).enabled) {
                    Graph.dsp.setEnabled(true)
                }
                // Unlike the virtualizer and bass kinds, this value is not clamped; 1.5f passes
                // 1500 to setLoudness.
                Graph.dsp.setLoudness((amount * 1000).roundToInt())
            }
            6 -> {
                // Row of equalizer presets
                val scope = arg as LazyListScope
                val list = DspManager.PRESETS
                val keyOf = HomeMiscLambda(9)
                scope.items(
                    list.size,
                    { keyOf(list[it])!! },
                ) { index -> PresetTabPill(list, index, state as MutableState<DspState>) }
            }
            7 -> {
                val amount = arg as Float
                if (!(state.value as DspState).enabled) {
                    Graph.dsp.setEnabled(true)
                }
                val dsp = Graph.dsp
                val level = (amount * 1000).roundToInt().coerceIn(0, 1000)
                // Same steps as the virtualizer kind: clamp, then save to prefs, then update the
                // state flow, then apply.
                dsp.prefs.bassBoost = level
                val flow = dsp._state
                flow.value = flow.value.copy(bassBoost = level)
                dsp.applyBass()
            }
            8 -> {
                // Row of library tabs
                val scope = arg as LazyListScope
                // withIndex pairs each title with index 0 to 3, in the same order as the branches
                // of the tab switch in LibraryKt$$ExternalSyntheticLambda1.
                val tabs = listOf("Playlists", "Songs", "Albums", "Artists").withIndex().toList()
                scope.items(
                    tabs.size,
                    null,
                ) { index -> IndexedTabPill(tabs, index, state as MutableState<Int>) }
            }
            9 -> {
                // Falls back to the smaller thumbnail when the full-size one fails to load
                if ((state.value as String).contains("/maxresdefault.jpg")) {
                    state.value = (state.value as String).replace("/maxresdefault.jpg", "/hqdefault.jpg")
                }
            }
            10 -> state.value = arg as Float
            11 -> state.value = arg as Boolean
            12 -> {
                // Row of podcast categories
                val scope = arg as LazyListScope
                val list = PodcastsApi.CATEGORIES
                val keyOf = HomeMiscLambda(25)
                scope.items(
                    list.size,
                    { keyOf(list[it])!! },
                ) { index -> PairTabPill(list, index, state as MutableState<Pair<String, *>>) }
            }
            13 -> state.value = arg as String
            else -> state.value = arg as PlayerStyle
        }
        return Unit
    }
}
