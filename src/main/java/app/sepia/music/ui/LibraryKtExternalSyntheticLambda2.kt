/*
 * Runs a no-argument action, picked by kind, against one shared MutableState. Most kinds write a
 * constant into the state: false, true or null. Some read the state as AppConfig or DspState and
 * pass the inverted flag to Graph.player or Graph.dsp without writing the state. Kinds 27 and 28
 * play the list held in the state. The state's value must have the type the chosen kind casts to,
 * or the call throws.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.Song
import app.sepia.music.player.DspState

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.time.format.DateTimeFormatter

class `LibraryKt$$ExternalSyntheticLambda2`(
    @JvmField val kind: Int,
    @JvmField val state: MutableState<Any?>,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> state.value = false
            1 -> state.value = !(state.value as Boolean)
            2 -> state.value = false
            3 -> state.value = false
            // The negated flag goes to the player; the state itself is not written here.
            4 -> Graph.player.toggleSlowedReverb(!(state.value as AppConfig).slowedReverbEnabled)
            5 -> Graph.dsp.setNormalizeVolume(!(state.value as DspState).normalizeVolume)
            6 -> Graph.player.setSkipSilence(!(state.value as AppConfig).skipSilence)
            7 -> state.value = false
            8 -> state.value = false
            9 -> {
                // Reading TIME_FMT loads HistoryScreenKt.
                val formatter: DateTimeFormatter = TIME_FMT
                state.value = true
            }
            10 -> {
                val formatter: DateTimeFormatter = TIME_FMT
                state.value = true
            }
            11 -> {
                val formatter: DateTimeFormatter = TIME_FMT
                // The coroutine clears the listening history.
                // The coroutine is launched on Dispatchers.IO from Graph.scope without waiting, so
                // this returns before it runs.
                state.value = false
                Graph.scope.launch(Dispatchers.IO) { Graph.repo.clearHistory() }
            }
            12 -> {
                val formatter: DateTimeFormatter = TIME_FMT
                state.value = false
            }
            13 -> state.value = true
            14 -> state.value = false
            15 -> state.value = false
            16 -> state.value = null
            17 -> state.value = null
            18 -> state.value = true
            19 -> state.value = true
            20 -> state.value = null
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = true
            25 -> state.value = true
            26 -> state.value = false
            // Plays the state's list in its stored order, starting from index 0.
            27 -> Graph.player.playQueue(0, state.value as List<Song>)
            28 -> {
                val player = Graph.player
                val value = state.value as List<Song>
                // The copy is shuffled, so the list held in the state keeps its order.
                val list = value.toMutableList()
                Collections.shuffle(list)
                player.playQueue(0, list)
            }
            else -> state.value = (state.value as Number).toInt() + 1
        }
        return Unit
    }
}
