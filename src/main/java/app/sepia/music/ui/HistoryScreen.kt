/*
 * The listening history screen: the plays grouped by day, newest first, each with the time it
 * was played, and a count of plays and songs. A tap plays that day's songs from the row; the top
 * bar shares the replay card and clears the history after a confirmation.
 */
package app.sepia.music.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.sepia.music.Graph

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The time of day of a play, such as 21:07. */
val TIME_FMT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

/**
 * The suppression covers the casts of lambda objects to () -> Unit, which are checked only against
 * their erased function type.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun HistoryScreen(onBack: () -> Unit) {
    val act = LocalActions.current
    // Empty until the repository's first emission, which briefly shows the empty hint.
    val history by Graph.repo.history.collectAsStateWithLifecycle(emptyList())
    val ui by Graph.player.ui.collectAsStateWithLifecycle()
    // Only the value true opens the dialog below, since the check is == true; false or null both
    // keep it closed.
    val confirmClear = remember { mutableStateOf<Any?>(false) }
    // Recomputed only when the history list changes, not on every recomposition.
    val days = remember(history) {
        val zone = ZoneId.systemDefault()
        // groupBy keeps the order in which dates first appear and the order of entries within each
        // date, so newest-first history gives newest-first days. The date uses the device zone: a
        // play at 23:30 UTC lands on the next date in a zone two hours ahead.
        history.groupBy { Instant.ofEpochMilli(it.playedAt).atZone(zone).toLocalDate() }.toList()
    }
    Column(Modifier.fillMaxSize()) {
        TopBar("Listening History", onBack) {
            ShareReplayAction()
            if (history.isNotEmpty()) {
                IconButton(`LibraryKt$$ExternalSyntheticLambda2`(9, confirmClear) as () -> Unit) { Icon(Icons.Rounded.DeleteSweep, "Clear history") }
            }
        }
        LazyColumn(contentPadding = PaddingValues(bottom = 160.dp)) {
            if (history.isEmpty()) item { EmptyHint("Songs you play will show up here.") }
            else item { Hint("${history.size} plays • ${history.distinctBy { it.song.id }.size} songs") }
            for ((day, entries) in days) {
                // The pattern gives the full weekday, the day without a leading zero and the full
                // month name in the default locale, such as "Tuesday, 3 June".
                item { SectionHeader(day.format(DateTimeFormatter.ofPattern("EEEE, d MMMM"))) }
                // Passes the playing song's id, null when nothing plays, and that day's songs in
                // row order as the list to play from.
                historyItems(entries, ui.song?.id, entries.map { it.song }, act)
            }
        }
    }
    if (confirmClear.value == true) {
        AlertDialog(
            onDismissRequest = `LibraryKt$$ExternalSyntheticLambda2`(12, confirmClear) as () -> Unit,
            confirmButton = { TextButton(`LibraryKt$$ExternalSyntheticLambda2`(11, confirmClear) as () -> Unit) { Text("Clear") } },
            dismissButton = { NameDialogButtonContent(`LibraryKt$$ExternalSyntheticLambda2`(12, confirmClear) as () -> Unit, 0)() },
            title = { Text("Clear listening history?") },
        )
    }
}
