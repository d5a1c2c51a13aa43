/*
 * JioSaavn lookups through its public JSON API: song search, a song by id, and the best match for
 * a title, artist and length. Each song carries download links at several bitrates; a resolve
 * picks the highest one at or under the asked bitrate. Calls block, so callers run them on IO.
 */
package app.sepia.music.net

import app.sepia.music.data.Song

import java.io.IOException
import java.net.URLEncoder

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONObject

class JioSaavnApi(private val http: OkHttpClient) {

    private fun get(url: String): JSONObject {
        val req = Request.Builder().url(url).header("User-Agent", MusicSource.DESKTOP).build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("JioSaavn answered ${resp.code}")
            return JSONObject(resp.body?.string().orEmpty())
        }
    }

    private fun searchRaw(query: String): JSONArray =
        get("$BASE/search/songs?query=${URLEncoder.encode(query, "UTF-8")}&limit=20")
            .optJSONObject("data")?.optJSONArray("results") ?: JSONArray()

    /** Songs for the query, with ids "js:<saavn id>". */
    fun searchSongs(query: String): List<Song> {
        val arr = searchRaw(query)
        return List(arr.length()) { toSong(arr.getJSONObject(it)) }
    }

    /** The stream of "js:<saavn id>" at the highest bitrate not above [kbps]. */
    fun resolveById(saavnId: String, kbps: Int): Resolved? {
        val id = saavnId.removePrefix("js:")
        val o = get("$BASE/songs/$id").optJSONArray("data")?.optJSONObject(0) ?: return null
        return toResolved(o, kbps)
    }

    /**
     * The search hit whose title and artist match and whose length is within 15 s (when both
     * lengths are known), as a stream near [targetKbps]; null when nothing matches.
     */
    fun findBestMatch(title: String, artist: String, durationSec: Long, targetKbps: Int): Resolved? {
        val want = MusicSource.plainTitle(title)
        val arr = searchRaw("$title $artist")
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val s = toSong(o)
            if (MusicSource.plainTitle(s.title) != want) continue
            if (artist.isNotBlank() && !s.artist.contains(artist, true) && !artist.contains(s.artist, true)) continue
            if (durationSec > 0 && s.durationSec > 0 && kotlin.math.abs(s.durationSec - durationSec) > 15) continue
            return toResolved(o, targetKbps)
        }
        return null
    }

    private fun toSong(o: JSONObject): Song {
        val artists = o.optJSONObject("artists")?.optJSONArray("primary")
        val artist = List(artists?.length() ?: 0) { artists!!.getJSONObject(it).optString("name") }.joinToString(", ")
        val images = o.optJSONArray("image")
        return Song(
            id = "js:" + o.getString("id"),
            title = o.optString("name"),
            artist = artist,
            album = o.optJSONObject("album")?.optString("name"),
            durationSec = o.optLong("duration"),
            thumb = images?.optJSONObject(images.length() - 1)?.optString("url"),
        )
    }

    private fun toResolved(o: JSONObject, kbps: Int): Resolved? {
        val links = o.optJSONArray("downloadUrl") ?: return null
        // "320kbps" gives 320; the best link at or under the target wins, else the lowest one.
        val all = List(links.length()) { links.getJSONObject(it) }
            .map { (it.optString("quality").filter(Char::isDigit).toIntOrNull() ?: 0) to it.optString("url") }
            .filter { it.second.startsWith("http") }
            .sortedBy { it.first }
        val (rate, url) = all.lastOrNull { it.first <= kbps } ?: all.firstOrNull() ?: return null
        return Resolved(url, "audio/mp4", rate, "js:${o.getString("id")}|mp4|$rate", emptyMap(),
            System.currentTimeMillis() + 60 * 60_000L, "AAC", sourceLabel = "JioSaavn")
    }

    companion object {
        const val BASE = "https://saavn.dev/api"
    }
}
