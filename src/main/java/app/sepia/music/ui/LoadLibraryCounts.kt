/*
 * Fills two counters for the library screen. The cached-track count is read on the IO dispatcher.
 * The local-file count is filled only when audio read permission is held.
 */
package app.sepia.music.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import app.sepia.music.Graph
import app.sepia.music.work.LocalMusic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadLibraryCounts(ctx: Context, cached: MutableState<Int>, local: MutableState<Int>) {
    cached.value = withContext(Dispatchers.IO) { Graph.cachedIds().size }
    // Local files can only be counted once audio read access has been granted.
    val perm = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO
    else Manifest.permission.READ_EXTERNAL_STORAGE
    if (ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED) {
        // If permission is denied, the local counter keeps whatever value it already had.
        local.value = LocalMusic.scan(ctx).size
    }
}
