/*
 * Imports a playlist from a pasted link into the local library, running on Dispatchers.IO and
 * reporting progress through onProgress(done, total, message). The entry point picks an importer
 * from the link's host. Each importer reads a title and track list, creates a playlist in
 * Graph.repo and adds the songs to it, then returns an ImportedPlaylist. YouTube links are handed
 * straight to Graph.source.collection. Spotify and Apple pages are scraped into "name artist"
 * search strings, which resolveQueries matches to songs. Every failure surfaces as an IOException
 * whose message is meant for the user.
 */
package app.sepia.music.net

import android.text.Html
import app.sepia.music.Graph
import app.sepia.music.data.Song
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/** Imports a public YouTube Music / Spotify / Apple Music playlist by URL. */
object PlaylistImporter {

    suspend fun importFromUrl(
        rawUrl: String,
        onProgress: (done: Int, total: Int, message: String) -> Unit
    ): ImportedPlaylist = withContext(Dispatchers.IO) {
        val url = rawUrl.trim()
        // A link that is blank after trimming is rejected here, before any network call is made.
        if (url.isBlank()) throw IOException("Paste a playlist link first")
        // Branches are tested in order and case-insensitively, so a link containing both
        // "youtube.com" and "spotify.com" is treated as YouTube.
        when {
            url.contains("youtube.com", true) || url.contains("youtu.be", true) ->
                importYouTube(url, onProgress)
            url.contains("spotify.com", true) -> importSpotify(url, onProgress)
            url.contains("music.apple.com", true) -> importApple(url, onProgress)
            else -> throw IOException("Unsupported link. Paste a YouTube Music, Spotify, or Apple Music playlist URL.")
        }
    }

    // ---------------------------------------------------------------- YouTube
    private suspend fun importYouTube(
        url: String,
        onProgress: (Int, Int, String) -> Unit
    ): ImportedPlaylist {
        onProgress(0, 1, "Reading YouTube Music playlist...")
        val playlistId = Regex("[?&]list=([A-Za-z0-9_-]+)").find(url)?.groupValues?.get(1)
        val target = if (playlistId != null) "https://www.youtube.com/playlist?list=$playlistId" else url
        val collection = Graph.source.collection(target)
        // The empty check runs before createPlaylist, so a failed read leaves no empty playlist
        // behind.
        if (collection.songs.isEmpty()) throw IOException("No songs found in that YouTube playlist")
        val id = Graph.repo.createPlaylist(collection.title.ifBlank { "YouTube Playlist" })
        Graph.repo.addToPlaylist(id, collection.songs)
        // Progress is reported once, at the end, with done equal to total.
        onProgress(collection.songs.size, collection.songs.size, "Imported ${collection.songs.size} songs")
        return ImportedPlaylist(collection.title, collection.songs)
    }

    // ---------------------------------------------------------------- Spotify
    private suspend fun importSpotify(
        url: String,
        onProgress: (Int, Int, String) -> Unit
    ): ImportedPlaylist {
        onProgress(0, 1, "Reading Spotify playlist...")
        // The optional locale segment is skipped, so "open.spotify.com/intl-de/album/4aB" yields
        // kind "album" and id "4aB"; other spotify.com links fail here.
        val match = Regex("""open\.spotify\.com/(?:intl-[a-z-]+/)?(playlist|album)/([A-Za-z0-9]+)""")
            .find(url) ?: throw IOException("Invalid Spotify playlist or album link")
        val kind = match.groupValues[1]
        val id = match.groupValues[2]

        // Prefer the embed page's `__NEXT_DATA__` tracklist. Fall back to the main page,
        // then og:title + music:song.
        val embed = runCatching { fetchHtml(Graph.http, "https://open.spotify.com/embed/$kind/$id") }.getOrDefault("")
        // The default title is the capitalized kind, such as "Spotify Playlist", and it survives
        // unless a later source supplies a non-blank one; the embed fetch above turns any error
        // into "".
        var title = "Spotify ${kind.replaceFirstChar { it.uppercase() }}"
        var names = mutableListOf<String>()

        if (embed.isNotBlank()) {
            // Capture group 1 is parsed as JSON and walked along
            // props.pageProps.state.data.entity.
            val nextData = NEXT_DATA_REGEX.find(embed)?.groupValues?.get(1).orEmpty()
            if (nextData.isNotBlank()) {
                // A malformed or unexpected payload is swallowed here, keeping whatever names were
                // added before the failure.
                runCatching {
                    val entity = JSONObject(nextData)
                        .optJSONObject("props")?.optJSONObject("pageProps")
                        ?.optJSONObject("state")?.optJSONObject("data")?.optJSONObject("entity")
                    if (entity != null) {
                        title = entity.optString("title", title).ifBlank { title }
                        val arr = entity.optJSONArray("trackList") ?: JSONArray()
                        for (i in 0 until arr.length()) {
                            val t = arr.optJSONObject(i) ?: continue
                            val name = t.optString("title").trim()
                            val artist = t.optString("subtitle").trim()
                            // Each query is "title subtitle" trimmed, so a track with no subtitle
                            // yields just its title.
                            if (name.isNotEmpty()) names.add("$name $artist".trim())
                        }
                    }
                }
            }
            // og:title is read from the embed page only when no tracks came out of it.
            if (names.isEmpty()) {
                OG_TITLE_REGEX.find(embed)?.let { title = decodeHtml(it.groupValues[1]) }
            }
        }

        // This second stage fetches the full page and runs only if the embed produced no names.
        if (names.isEmpty()) {
            val html = runCatching {
                fetchHtml(Graph.http, "https://open.spotify.com/$kind/$id")
            }.getOrDefault("")
            if (html.isNotBlank()) {
                OG_TITLE_REGEX.find(html)?.let { title = decodeHtml(it.groupValues[1]) }
                // Every ld+json block is scanned and the tracks accumulate across blocks; byArtist
                // is read as a single object here.
                LD_JSON_REGEX.findAll(html).forEach { match ->
                    runCatching {
                        val json = JSONObject(match.groupValues[1])
                        val list = json.optJSONArray("track") ?: JSONArray()
                        for (i in 0 until list.length()) {
                            val item = list.optJSONObject(i) ?: continue
                            val name = item.optString("name").trim()
                            val artist = item.optJSONObject("byArtist")?.optString("name").orEmpty().trim()
                            if (name.isNotEmpty()) names.add("$name $artist".trim())
                        }
                    }
                }
                // As a last resort, the last path segment of each music:song URL becomes a query.
                if (names.isEmpty()) {
                    MUSIC_SONG_REGEX.findAll(html).forEach {
                        val u = it.groupValues[1]
                        if (u.isNotBlank()) names.add(u.substringAfterLast("/"))
                    }
                }
            }
        }
        // distinct keeps the first occurrence of each name in order, so a repeated track is
        // resolved only once.
        names = names.distinct().toMutableList()
        if (names.isEmpty()) throw IOException("Could not read tracks from that Spotify link. Make sure the playlist is public.")

        // resolveQueries does the matching and reports per-track progress; an empty result aborts
        // before any playlist is created.
        val resolved = resolveQueries(names, onProgress)
        if (resolved.isEmpty()) throw IOException("Could not match any tracks from that Spotify playlist")
        val id2 = Graph.repo.createPlaylist(title.ifBlank { "Spotify Playlist" })
        Graph.repo.addToPlaylist(id2, resolved)
        return ImportedPlaylist(title, resolved)
    }

    // ---------------------------------------------------------------- Apple Music
    private suspend fun importApple(
        url: String,
        onProgress: (Int, Int, String) -> Unit
    ): ImportedPlaylist {
        onProgress(0, 1, "Reading Apple Music playlist...")
        // Unlike the Spotify fetches, this one is not wrapped, so a network error propagates to
        // the caller.
        val html = fetchHtml(Graph.http, url)
        // Title: "<playlist> on Apple Music" -> strip the suffix
        var title = OG_TITLE_REGEX.find(html)?.groupValues?.get(1)?.let { decodeHtml(it) }
            ?.replace(Regex("\\s+on Apple Music\$", RegexOption.IGNORE_CASE), "")?.trim()
            ?.takeIf { it.isNotBlank() }
            ?: "Apple Music Playlist"
        val names = mutableListOf<String>()
        LD_JSON_REGEX.findAll(html).forEach { match ->
            runCatching {
                val json = JSONObject(match.groupValues[1])
                // A non-blank ld+json "name" overrides the og:title, and the last block that
                // carries one wins.
                json.optString("name").takeIf { it.isNotBlank() }?.let { title = decodeHtml(it) }
                val list = json.optJSONArray("track") ?: JSONArray()
                for (i in 0 until list.length()) {
                    val item = list.optJSONObject(i) ?: continue
                    val name = item.optString("name").trim()
                    // byArtist can be an array, in which case the first entry is used, or a single
                    // object; the object is consulted only when the array path yields null.
                    val byArtist = item.optJSONArray("byArtist")
                    val artist = byArtist?.optJSONObject(0)?.optString("name")
                        ?: item.optJSONObject("byArtist")?.optString("name").orEmpty()
                    if (name.isNotEmpty()) names.add("$name $artist".trim())
                }
            }
        }
        if (names.isEmpty()) {
            MUSIC_SONG_REGEX.findAll(html).forEach {
                val u = it.groupValues[1]
                // Slugs are turned into words, so ".../some-song-name" becomes "some song name".
                val track = u.substringAfterLast("/").replace("-", " ").trim()
                if (track.isNotBlank()) names.add(track)
            }
        }
        if (names.isEmpty()) throw IOException("Could not read tracks from that Apple Music link.")
        val resolved = resolveQueries(names.distinct(), onProgress)
        if (resolved.isEmpty()) throw IOException("Could not match any tracks from that Apple Music playlist")
        // The fallback applies only to the stored name; the returned title is the value built
        // above.
        val id = Graph.repo.createPlaylist(title.ifBlank { "Apple Music Playlist" })
        Graph.repo.addToPlaylist(id, resolved)
        return ImportedPlaylist(title, resolved)
    }

    // ---------------------------------------------------------------- shared

    /** `__NEXT_DATA__` script body (JSON). */
    private val NEXT_DATA_REGEX = Regex("""<script[^>]*id="__NEXT_DATA__"[^>]*>(.*?)</script>""", RegexOption.DOT_MATCHES_ALL)

    /** og:title meta content. */
    private val OG_TITLE_REGEX = Regex("""<meta[^>]*property="og:title"[^>]*content="([^"]*)"""")

    /** Body of each application/ld+json script. */
    private val LD_JSON_REGEX = Regex("""<script[^>]*type="application/ld\+json"[^>]*>(.*?)</script>""", RegexOption.DOT_MATCHES_ALL)

    /** URL of each music:song meta. */
    private val MUSIC_SONG_REGEX = Regex("""<meta[^>]*(?:property|name)="music:song"[^>]*content="([^"]*)"""")

    /** The page's HTML; a failed request throws. */
    private fun fetchHtml(client: OkHttpClient, url: String): String {
        val req = Request.Builder().url(url).header("User-Agent", MusicSource.DESKTOP).header("Accept-Language", "en").build()
        client.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("That page answered ${resp.code}")
            return resp.body?.string().orEmpty()
        }
    }

    /** HTML entities such as &amp; and &#39; turned back into text. */
    private fun decodeHtml(s: String): String = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString()

    /** The first song search hit for each "title artist" query, with per-track progress. */
    private suspend fun resolveQueries(names: List<String>, onProgress: (Int, Int, String) -> Unit): List<Song> {
        val out = ArrayList<Song>()
        names.forEachIndexed { i, name ->
            onProgress(i, names.size, "Matching ${i + 1} of ${names.size}: $name")
            runCatching { Graph.source.searchSongs(name).firstOrNull() }
                .getOrElse { if (it is CancellationException) throw it else null }
                ?.let { out += it }
        }
        onProgress(names.size, names.size, "Matched ${out.size} of ${names.size} songs")
        return out.distinctBy { it.id }
    }
}
