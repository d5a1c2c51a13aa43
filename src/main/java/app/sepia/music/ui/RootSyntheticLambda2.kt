/*
 * Runs one of many fixed no-argument actions on a single MutableState, picked by the classId given
 * at construction. The actions are setting the state to true, false or null, adding one to a
 * numeric value, negating a stored flag, passing the state to
 * PlayerScreenLambda8 with a flag, or starting the player queue from a stored song list. Because
 * classId never changes, each instance does the same action every time it is invoked.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.Song

/**
 * classId is only read inside invoke; any id outside 0 to 28 falls to the else branch and sets the
 * state to true.
 */
class RootSyntheticLambda2(private val classId: Int, private val state: MutableState<Any?>) :
    Function0<Unit> {

    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            1 -> state.value = false
            // Stores the opposite of what FullScreenLyricsViewLambda137 returns for this same
            // state.
            2 -> state.value = !FullScreenLyricsViewLambda137(state)
            3 -> state.value = true
            4 -> state.value = false
            5 -> PlayerScreenLambda8(state, false)
            6 -> state.value = false
            7 -> state.value = false
            8 -> PlayerScreenLambda8(state, false)
            9 -> PlayerScreenLambda8(state, true)
            10 -> PlayerScreenLambda8(state, true)
            11 -> state.value = true
            12 -> PlayerScreenLambda8(state, true)
            13 -> state.value = true
            // Starts playback at index 0 of the list held in the state, so the state must hold a
            // song list or null here.
            14 -> Graph.player.playQueue(0, state.value as List<Song>)
            // Adds one to the stored number, e.g. 4 becomes 5; the cast fails if the state holds
            // null or a non-number.
            15 -> state.value = Integer.valueOf((state.value as Number).toInt() + 1)
            16 -> state.value = Integer.valueOf((state.value as Number).toInt() + 1)
            // Clears the state to null.
            17 -> state.value = null
            18 -> state.value = null
            19 -> state.value = true
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = true
            23 -> state.value = false
            24 -> state.value = false
            25 -> state.value = true
            26 -> state.value = false
            27 -> state.value = true
            28 -> state.value = false
            else -> state.value = true
        }
        return
    }
}

/** Sets the flag held in the state to value. */
private fun PlayerScreenLambda8(state: MutableState<Any?>, value: Boolean) { state.value = value }

/** Reads the flag held in the state. */
private fun FullScreenLyricsViewLambda137(state: MutableState<Any?>) = state.value as Boolean
