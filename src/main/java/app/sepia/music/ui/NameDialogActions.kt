/*
 * Runs one of several no-argument actions picked by classId, casting the untyped target and
 * argument to whatever that action needs. The actions submit dialog text, close a dialog and start
 * background work or a file launcher, store preferences, compute a ratio, or share a song. Only
 * classId 5 returns a value, a Float; every other branch reaches the final return of Unit.
 */
package app.sepia.music.ui

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.sepia.music.Graph
import app.sepia.music.data.GlassMode
import app.sepia.music.data.PlaylistMeta
import app.sepia.music.data.Prefs
import app.sepia.music.data.Song

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class NameDialogActions(
    private val target: Any?,
    private val classId: Int,
    private val argument: Any?,
) : Function0<Any> {

    /**
     * Stores meta in target and state in argument, selecting the close-then-launch action of
     * classId 1.
     */
    constructor(state: MutableState<*>, meta: PlaylistMeta) : this(meta, 1, state)

    override fun invoke(): Any {
        // classId picks which of the merged lambda bodies runs
        when (classId) {
        0 -> {
        // Surrounding whitespace is removed before the callback sees the text, so an all-space
        // entry arrives as an empty string.
        val trimmed = (argument as MutableState<String>).value.trim()
        (target as Function1<String, Unit>).invoke(trimmed)
    }
        1 -> {
        (argument as MutableState<Any?>).value = null
        Graph.scope.launch(
            Dispatchers.IO,
            block = { deleteLibraryPlaylist(target as PlaylistMeta) },
        )
    }
        2 -> {
        (argument as MutableState<Any?>).value = null
        (target as ManagedActivityResultLauncher<String, *>).launch("sepia-playlists.json")
    }
        3 -> (target as Prefs).quality = argument as String
        4 -> (target as Prefs).glassMode = argument as GlassMode
        // Uses float division and then clamps: 30 over 120 gives 0.25, 150 over 120 gives 1, and a
        // positive count over 0 gives Infinity, clamped to 1.
        5 -> return ((target as MutableIntState).intValue.toFloat() / (argument as MutableIntState).intValue).coerceIn(0f, 1f)
        6 -> {
        val share = Intent("android.intent.action.SEND")
        share.setType("text/plain")
        // The id prefix picks the text. For yta ids, the prefix is stripped and the rest becomes a
        // short video link, so yta:abc ends in abc. For pod ids, title, artist and local URI are
        // joined, and trim drops the trailing line break when the URI is null. For js ids, only
        // title and artist are shared. Any other id is appended unchanged to a watch link.
        val textToShare = when {
            (target as Song).id.startsWith("yta:") -> "https://youtu.be/" + (target as Song).id.removePrefix("yta:")
            (target as Song).id.startsWith("pod:") -> ((target as Song).title + " — " + (target as Song).artist + "\n" + ((target as Song).localUri ?: "")).trim()
            (target as Song).id.startsWith("js:") -> "${(target as Song).title} — ${(target as Song).artist}"
            else -> "https://music.youtube.com/watch?v=" + (target as Song).id
        }
        share.putExtra("android.intent.extra.TEXT", textToShare)
        val chooser = Intent.createChooser(share, "Share song")
        chooser.addFlags(268435456)
        (argument as Context).startActivity(chooser)
    }
        else -> Graph.scope.launch(
            Dispatchers.IO,
            block = { removeSongFromPlaylist(target as Long, argument as Song) },
        )
        }
        return Unit
    }
 }
