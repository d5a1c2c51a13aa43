/*
 * Shared no-argument callback for several screens. The variant chosen at construction picks one
 * action, and the untyped fields first, second and third are cast to the types that action needs.
 */
package app.sepia.music.ui

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State

import app.sepia.music.Graph
import app.sepia.music.data.AppConfig
import app.sepia.music.data.Song
import app.sepia.music.work.Downloads



import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The casts happen only inside invoke, so arguments of the wrong type for a variant fail with a
 * ClassCastException at click time rather than at construction.
 */
class ThemeStudioScreenKtExternalSyntheticLambda4(
    val variant: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : () -> Unit {

    /**
     * This builds variant 4 and reorders the arguments so that first holds the dialog state,
     * second the destination and third the completion callback.
     */
    constructor(songs: Dest.Songs, onDone: Function0<*>, dialogState: MutableState<*>) :
        this(4, dialogState, songs, onDone)

    /**
     * This builds variant 3, with first holding the dialog state, second the song list state and
     * third the actions.
     */
    constructor(actions: SepiaRootActions, dialogState: MutableState<*>, songsState: MutableState<*>) :
        this(3, dialogState, songsState, actions)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (variant) {
            // The proposed name pairs a fixed prefix with the saved-theme count plus one; with two
            // saved themes the number is 3.
            0 -> {
                (first as MutableState<Any?>).value = null
                val name = "My Theme " + (((second as State<*>).value as AppConfig).customThemes.size + 1)
                (third as MutableState<Any?>).value = name
            }
            // Both animations are launched separately on one scope, so they run at the same time
            // rather than one after the other.
            1 -> {
                val scope = first as CoroutineScope
                scope.launch(
                    block = { animateDragXToZero(second as Animatable<Float, AnimationVector1D>) }
                )
                scope.launch(
                    block = { animateDragYToZero(third as Animatable<Float, AnimationVector1D>) }
                )
            }
            // The dialog flag is cleared first; then the callback held in second receives the
            // current float value.
            2 -> {
                (first as MutableState<Boolean>).value = false
                ((second as MutableState<*>).value as (Float) -> Any?)
                    .invoke((third as MutableFloatState).floatValue)
            }
            3 -> {
                (first as MutableState<Boolean>).value = false
                val songsState: State<*> = second as MutableState<*>
                // The toast count is read from songsState after enqueue, so it shows the list size
                // at that moment.
                Downloads.enqueue(songsState.value as List<Song>)
                val message = "Downloading " + (songsState.value as List<*>).size + " songs"
                (third as SepiaRootActions).toast(message)
            }
            4 -> {
                (first as MutableState<Boolean>).value = false
                // A non-numeric argument yields null, which skips the background work; onDone
                // still runs either way.
                val songId = (second as Dest.Songs).arg.toLongOrNull()
                if (songId != null) {
                    // The work runs on Graph.scope on the IO dispatcher, so it is not cancelled
                    // when this composable leaves the screen.
                    Graph.scope.launch(
                        Dispatchers.IO,
                        block = { deletePlaylistAction(songId) }
                    )
                }
                (third as Function0<*>).invoke()
            }
            5 -> {
                val option = second as AppIconOption
                val id = option.id
                val context = first as Context
                val packageManager = context.packageManager
                // Enable only the launcher alias of the chosen icon and disable all others.
                for (candidate in AppIconManager.options as List<AppIconOption>) {
                    val state = if (candidate.id == id) {
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    } else {
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    }
                    // runCatching drops any failure for one alias, so the loop still reaches the
                    // remaining options.
                    runCatching {
                        packageManager.setComponentEnabledSetting(
                            ComponentName(context, candidate.aliasClass), state, PackageManager.DONT_KILL_APP
                        )
                    }
                }
                // The chosen id is saved and the toast is shown even when some alias updates
                // failed.
                Graph.prefs.appIconId = id
                val message = "App icon changed to ".plus(option.label)
                (third as SepiaRootActions).toast(message)
            }
            else -> {
                // The else branch covers every variant not handled above; filter is set before
                // submit so the query runs with the new filter.
                val model = first as YouTubeAudioViewModel
                val filter = second as YtFilter
                model.filter = filter
                model.submit(third as String)
            }
        }
    }
}
