/*
 * Keeps a text state set to the current local time in 24-hour form, for example "14:05".
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableState

import java.time.LocalTime
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.delay

/** Refreshes the clock text every 5 seconds until cancelled. */
suspend fun updateClock(nowStr: MutableState<String>) {
    while (true) {
        nowStr.value = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
        // Cancelling the calling coroutine stops this endless loop, because delay suspends
        // cancellably.
        delay(5_000)
    }
}
