/*
 * Routes root-screen navigation and effects through shared Compose state. open pushes onto the
 * back stack, searchFor clears it, collapses the view, moves the pager and starts a song search,
 * and toast shows a short message.
 */
package app.sepia.music.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import app.sepia.music.net.SearchKind

import kotlinx.coroutines.launch

/**
 * Navigation and UI effects of the root composable, backed by its state holders.
 */
class SepiaRootActions(
    val menuTargetDelegate: MutableState<Song?>,
    val pickSongsDelegate: MutableState<List<Song>>,
    private val ctx: Context,
    private val stack: SnapshotStateList<Dest>,
    private val expandedDelegate: MutableState<Boolean>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val searchVm: SearchViewModel,
    private val pagerState: PagerState,
) {
    /**
     * Reads and writes go through the shared MutableState, so composables observing it recompose.
     */
    private var expanded: Boolean
        get() = expandedDelegate.value
        set(v) { expandedDelegate.value = v }

    fun open(dest: Dest) {
        // Only StandBy collapses the expanded view before being pushed.
        if (dest == Dest.StandBy) expanded = false
        stack.add(dest)
    }
    fun searchFor(q: String) {
        stack.clear()
        expanded = false
        // The suspending scroll is launched, not awaited, so the search below starts before the
        // animation finishes.
        scope.launch { pagerState.animateScrollToPage(1) }
        // A blank query only navigates. The kind is set before submit so the query runs as a song
        // search.
        if (q.isNotBlank()) {
            searchVm.selectKind(SearchKind.Songs); searchVm.submit(q)
        }
    }
    fun toast(msg: String) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }
}
