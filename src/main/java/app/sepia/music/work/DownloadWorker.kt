/*
 * WorkManager coroutine worker that downloads one song, named by the "id" input, into the app's
 * "music" folder. It resolves a stream URL, streams the body into "<id>.part" while reporting
 * progress in 5% steps, then renames the file to "Artist - Title [id].ext". After that it saves
 * cover and lyrics sidecars, asks the media scanner to index the file and records the finished
 * download. Errors delete the partial file and retry; cancellation deletes it and rethrows.
 */
package app.sepia.music.work

import android.content.Context
import android.media.MediaScannerConnection

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import app.sepia.music.Graph
import app.sepia.music.data.Song
import app.sepia.music.net.MusicSource

import java.io.File
import java.io.IOException
import java.util.regex.Pattern

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import okhttp3.Request

/**
 * Downloads ONE song into app-owned storage. Writes to a `.part` file and renames on success,
 * so a half-downloaded file never shows up as a song.
 */
class DownloadWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    /** Save the album art and a best-effort lyrics file next to the audio. */
    private suspend fun saveArtworkAndLyricsSidecars(song: Song) {
        // Cover art → <music>/<id>.cover.jpg
        runCatching {
            (MusicSource.art(song.thumb) ?: song.thumb)?.takeIf { it.isNotBlank() }?.let { url ->
                val dir = File(Graph.app.getExternalFilesDir(null) ?: Graph.app.filesDir, "music")
                dir.mkdirs()
                val out = File(dir, "${song.id}.cover.jpg")
                // Any network or file error here is swallowed by runCatching, so a missing cover
                // never fails the download; a non-2xx response just writes no file.
                Graph.http.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (resp.isSuccessful) resp.body?.source()?.inputStream()?.use { input ->
                        out.outputStream().use { o -> input.copyTo(o) }
                    }
                }
            }
        }
        // Lyrics → offline copy, best-effort.
        runCatching {
            // Fetch and save share one runCatching, so if fetching throws, nothing is saved and
            // the worker carries on.
            val lrc = Graph.lyrics.getLyrics(song)
            Graph.lyrics.saveOfflineLrc(song.id, lrc)
        }
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // A missing id or an unknown song returns failure at once, with no retry.
        val id = inputData.getString("id") ?: return@withContext Result.failure()
        val repo = Graph.repo
        val song = repo.song(id) ?: return@withContext Result.failure()
        // Same folder formula as the sidecars, so the cover lands beside the audio; internal
        // filesDir is used when external storage is unavailable.
        val dir = File(Graph.app.getExternalFilesDir(null) ?: Graph.app.filesDir, "music")
        dir.mkdirs()
        // The part name depends only on the id, so a retry overwrites any leftover partial file.
        val part = File(dir, "$id.part")
        try {
            repo.setDownload(id, 1, 0)
            Graph.source.rememberSong(song)
            // In the direct-URL branch, any URL without ".m4a" is treated as mp3, and no extra
            // headers are sent.
            val (url, ext, headers) = if (!song.localUri.isNullOrBlank() && song.localUri!!.startsWith("http")) {
                // The track already carries a direct stream URL.
                val e = if (song.localUri!!.contains(".m4a", true)) "m4a" else "mp3"
                Triple(song.localUri!!, e, emptyMap<String, String>())
            } else {
                val r = Graph.source.resolve(id, true)
                // Example: codec "FLAC" gives flac whatever the mime; mime "audio/webm" gives
                // webm; anything else gives m4a.
                val e = when {
                    r.mime.contains("flac", true) || r.codec.contains("FLAC", true) -> "flac"
                    r.mime.contains("webm", true) -> "webm"
                    else -> "m4a"
                }
                Triple(r.url, e, r.headers)
            }
            // Human-readable filename ("Artist - Title") plus the id to disambiguate.
            val title = Pattern.compile("[^\\p{L}\\p{N} _.-]").matcher("${song.artist} - ${song.title}").replaceAll("_")
                .trim().take(80)
            // Example: "AC/DC" and "Back: In" become "AC_DC - Back_ In", cut to 80 chars; the id
            // suffix keeps same-named tracks apart.
            val out = File(dir, "$title [$id].$ext")
            // Resolver headers are applied after Range, and header() replaces values, so a
            // resolver-supplied Range wins.
            val req = Request.Builder().url(url).apply { header("Range", "bytes=0-"); headers.forEach { (k, v) -> header(k, v) } }.build()
            Graph.http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
                val body = resp.body ?: throw IOException("Empty response")
                // contentLength is -1 when unknown; then no percentage is ever reported.
                val total = body.contentLength()
                var done = 0L
                // Starting at -5 makes the first chunk report. With total 10,000,000, done 600,000
                // gives 6%, and the next update needs 11%.
                var lastPct = -5
                body.source().inputStream().use { input ->
                    part.outputStream().use { o ->
                        val buf = ByteArray(64 * 1024)
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            o.write(buf, 0, n)
                            done += n
                            // The CancellationException thrown here is caught by the first
                            // handler, which must come before the general Exception catch.
                            ensureActive() // honor cancellation
                            if (total > 0) {
                                val pct = (done * 100 / total).toInt()
                                if (pct >= lastPct + 5) { lastPct = pct; repo.setDownload(id, 1, pct) }
                            }
                        }
                    }
                }
            }
            out.takeIf { it.exists() }?.delete()
            // Renaming only after the stream is fully written means a half file never gets the
            // final name.
            if (!part.renameTo(out)) throw IOException("Couldn't save the file")
            // Sidecar cover and lyrics next to the audio file.
            saveArtworkAndLyricsSidecars(song)
            // Let the media scanner index the saved file so other apps see it.
            runCatching { MediaScannerConnection.scanFile(applicationContext, arrayOf(out.absolutePath), null, null) }
            // Record the downloaded file for the library.
            repo.finishDownload(id, out.absolutePath, out.length())
            Result.success()
        } catch (ce: CancellationException) {
            // Cancelled: clean up and re-throw.
            part.delete(); throw ce
        } catch (e: Exception) {
            part.delete()
            repo.setDownload(id, 3, 0)
            // runAttemptCount starts at 0, so up to three attempts run before returning failure.
            if (runAttemptCount < 2) Result.retry() else Result.failure()
        }
    }
}
