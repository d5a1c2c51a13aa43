/*
 * Fills a song screen's state holders for one destination, choosing the source by dest.kind: the
 * cached store, a search, a device scan, a web collection, or a flow. loading and err bracket the
 * work, and any failure other than cancellation becomes a friendly message in err.
 */
package app.sepia.music.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.work.LocalMusic

import java.util.concurrent.CancellationException

internal suspend fun loadSongs(
    dest: Dest.Songs,
    ctx: Context,
    loading: MutableState<Boolean>,
    err: MutableState<String?>,
    songList: MutableState<List<Song>?>,
    subtitle: MutableState<String?>,
    needPermission: MutableState<Boolean>,
) {
    loading.value = true; err.value = null
    try {
        when (dest.kind) {
            "cached" -> songList.value = Graph.repo.cachedSongs()
            "mix" -> songList.value = Graph.source.searchSongs(dest.arg)
            "local" -> {
                // Android 13 (API 33) and later use READ_MEDIA_AUDIO; older versions need
                // READ_EXTERNAL_STORAGE.
                val granted = ContextCompat.checkSelfPermission(
                    ctx,
                    if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
                    else Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                // Without permission nothing is scanned: songList keeps its old value and
                // needPermission signals the UI to ask.
                if (granted) songList.value = LocalMusic.scan(ctx)
                else needPermission.value = true
            }
            "collection", "albumweb" -> {
                val data = Graph.source.collection(dest.arg)
                subtitle.value = data.subtitle
                val list = if (dest.kind == "albumweb") {
                    data.songs.map { it.copy(album = dest.title) }
                } else data.songs
                songList.value = list
            }
            else -> flowFor(dest)?.collect {
                songList.value = it
                loading.value = false
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; otherwise the generic catch below
        // would swallow it.
        throw e
    } catch (e: Exception) { err.value = friendly(e) }
    loading.value = false
}
