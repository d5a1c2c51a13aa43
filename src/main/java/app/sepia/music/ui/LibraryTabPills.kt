/*
 * Composable pills for lazy selector rows, each drawing the item at a given index and showing it
 * as selected when it matches shared state. A tap writes the item back to that state. The preset
 * pill is the exception: it applies the preset through the repository and is selected when
 * dspState's preset name matches.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.player.DspState
import app.sepia.music.player.EqPreset

@Composable
fun LazyItemScope.IndexedTabPill(tabs: List<IndexedValue<String>>, index: Int, tab: MutableState<Int>) {
    // IndexedValue carries the item's own position, so selection compares that stored index rather
    // than the lazy row index.
    val item = tabs[index]
    Pill(item.value, item.index == tab.value, onClick = { tab.value = item.index })
}

@Composable
fun LazyItemScope.PresetTabPill(presets: List<EqPreset>, index: Int, dsp: MutableState<DspState>) {
    val p = presets[index]
    Pill(p.name, dsp.value.presetName == p.name, onClick = { Graph.dsp.applyPreset(p) })
}

@Composable
fun LazyItemScope.PairTabPill(tabs: List<Pair<String, *>>, index: Int, sort: MutableState<Pair<String, *>>) {
    val pair = tabs[index]
    Pill(pair.first, sort.value.first == pair.first, onClick = { sort.value = pair })
}

@Composable
fun LazyItemScope.StringTabPill(tabs: List<String>, index: Int, tab: MutableState<String>) {
    val t = tabs[index]
    Pill(t, tab.value == t, onClick = { tab.value = t })
}
