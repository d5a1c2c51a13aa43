/*
 * Lyrics for a song: the offline .lrc file that a download saved beside the audio, else LRCLIB's
 * public API (an exact lookup by title, artist and length, then a search). Synced lyrics come as
 * LRC text, "[mm:ss.xx] line", and plain lyrics as lines without times.
 */
package app.sepia.music.net

import app.sepia.music.Graph
import app.sepia.music.data.Song

import java.io.File
import java.net.URLEncoder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

class LyricsClient(private val http: OkHttpClient) {

    private fun offlineFile(songId: String) =
        File(File(Graph.app.getExternalFilesDir(null) ?: Graph.app.filesDir, "music"), "$songId.lrc")

    /** The song's lyrics, or null when none are found. */
    suspend fun getLyrics(song: Song): LyricsResult? = withContext(Dispatchers.IO) {
        offlineFile(song.id).takeIf { it.exists() }?.let { return@withContext parse(it.readText(), it.readText(), "Offline") }
        val q = "track_name=${enc(song.title)}&artist_name=${enc(song.artist)}" +
            (if (song.durationSec > 0) "&duration=${song.durationSec}" else "")
        val hit = getJson("$BASE/get?$q")?.let { JSONObject(it) }
            ?: getJson("$BASE/search?track_name=${enc(song.title)}&artist_name=${enc(song.artist)}")?.let { body ->
                val arr = JSONArray(body)
                List(arr.length()) { arr.getJSONObject(it) }.firstOrNull {
                    it.optString("syncedLyrics").isNotBlank() || it.optString("plainLyrics").isNotBlank()
                }
            }
            ?: return@withContext null
        parse(hit.optString("syncedLyrics").takeUnless { hit.isNull("syncedLyrics") }.orEmpty(),
            hit.optString("plainLyrics").takeUnless { hit.isNull("plainLyrics") }.orEmpty(), "LRCLIB")
            .takeUnless { it.isEmpty }
    }

    /** Keeps the lyrics as an .lrc file beside the downloaded audio; null saves nothing. */
    fun saveOfflineLrc(songId: String, lrc: LyricsResult?) {
        if (lrc == null || lrc.isEmpty) return
        val text = if (lrc.synced.isNotEmpty()) {
            lrc.synced.joinToString("\n") { "[%02d:%02d.%02d]%s".format(it.timeMs / 60000, it.timeMs / 1000 % 60, it.timeMs / 10 % 100, it.text) }
        } else lrc.plain.joinToString("\n") { it.text }
        offlineFile(songId).apply { parentFile?.mkdirs() }.writeText(text)
    }

    private fun getJson(url: String): String? =
        http.newCall(Request.Builder().url(url).header("User-Agent", "SepiaMusic/2.3").build()).execute().use { resp ->
            if (resp.isSuccessful) resp.body?.string() else null
        }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /** Timed LRC lines become the synced list; untimed text becomes the plain list. */
    private fun parse(syncedText: String, plainText: String, source: String): LyricsResult {
        val synced = syncedText.lines().mapNotNull { line ->
            val m = LRC_LINE.find(line) ?: return@mapNotNull null
            val (min, sec, frac, text) = m.destructured
            val ms = min.toLong() * 60_000 + sec.toLong() * 1000 + frac.padEnd(3, '0').take(3).toLong()
            LyricLine(text.trim(), ms)
        }
        val plain = plainText.lines().filter { it.isNotBlank() && LRC_LINE.find(it) == null }.map { LyricLine(it.trim(), 0) }
        return LyricsResult(synced, plain, source)
    }

    companion object {
        const val BASE = "https://lrclib.net/api"
        private val LRC_LINE = Regex("^\\[(\\d+):(\\d{2})(?:[.:](\\d{1,3}))?](.*)$")
    }
}
