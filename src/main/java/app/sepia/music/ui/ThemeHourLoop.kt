/*
 * Keeps hourState at the local hour, rechecked every 30 seconds until the calling coroutine is
 * cancelled, but only when themeMode is "schedule"; for any other mode it returns at once.
 */
package app.sepia.music.ui

import androidx.compose.runtime.MutableIntState

import app.sepia.music.data.AppConfig

import java.time.LocalTime

import kotlinx.coroutines.delay

/** While the theme follows a schedule, refreshes the current hour every 30 seconds. */
suspend fun scheduleThemeHour(config: AppConfig, hourState: MutableIntState) {
    if (config.themeMode != "schedule") return
    while (true) {
        hourState.intValue = LocalTime.now().hour
        delay(30_000L)
    }
}
