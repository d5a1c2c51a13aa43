/*
 * Resolves songs to playable audio and runs YouTube search and autoplay radio through
 * NewPipeExtractor, with a user-configured Piped server and a JioSaavn path that can also try
 * Hi-Fi lossless. Each resolver returns a Resolved holding the stream URL, mime type, bitrate, a
 * cache key, request headers and an expiry time. Search results become Item values; stream entries
 * become Song values through the companion's toSong. Stream resolution ranks streams by the
 * quality preference read from Prefs. JioSaavn results can be topped up with a Content-Length
 * taken from a HEAD request.
 */
package app.sepia.music.net

import android.net.Uri
import app.sepia.music.data.Prefs
import app.sepia.music.data.Song
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ServiceList
import org.schabi.newpipe.extractor.channel.ChannelInfoItem
import org.schabi.newpipe.extractor.localization.Localization
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem
import org.schabi.newpipe.extractor.services.youtube.YoutubeParsingHelper
import org.schabi.newpipe.extractor.stream.AudioStream
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/**
 * YouTube Music search + stream resolution via NewPipeExtractor (no API key).
 */
class MusicSource(internal val prefs: Prefs, private val http: OkHttpClient) {

    /** Resolved playback URL per video. */
    internal val urlCache = ConcurrentHashMap<String, Resolved>()

    /** Side table of videoId -> metadata (see [rememberSong]). */
    internal val songHints = ConcurrentHashMap<String, Song>()

    /** Cross-service fallback: JioSaavn lookup. */
    internal val jioSaavn = JioSaavnApi(http)

    /** Hi-Fi lossless lookup — see [HiFiLosslessApi]. */
    internal val hifi = HiFiLosslessApi(prefs, http)

    internal val attempts = ConcurrentHashMap<String, Int>()

    /**
     * Resolves a JioSaavn track. In lossless mode the first try goes to Hi-Fi; on retries, or
     * when JioSaavn has nothing, the song is also looked up on YouTube Music.
     */
    internal suspend fun resolveJioSaavnTrack(saavnId: String, song: Song?, attempt: Int, retry: Int): Resolved {
        // Hi-Fi is tried only on the first try and only when title, artist and duration are known;
        // any failure or null result falls through to JioSaavn.
        if (prefs.quality == "lossless" && retry == 0 && song != null) {
            val flac = runCatching { hifi.findBestFlac(song.title, song.artist, song.durationSec) }.getOrNull()
            if (flac != null) return withMeasuredSize(flac)
        }
        val saavn = runCatching { jioSaavn.resolveById(saavnId, attempt) }.getOrNull()
        var youtube: Resolved? = null
        // YouTube Music is searched only when JioSaavn gave nothing or this is a retry; the first
        // search hit is resolved with attempt 0, which picks the top-ranked stream.
        if (song != null && (saavn == null || retry > 0)) {
            val match = runCatching { searchSongs("${song.title} ${song.artist}").firstOrNull() }.getOrNull()
            if (match != null) youtube = runCatching { viaNewPipe(0, match.id) }.getOrNull()
        }
        // A retry prefers YouTube whenever it resolved. Otherwise the higher bitrate wins and a
        // tie keeps JioSaavn, so 160 kbps YouTube beats 128 kbps JioSaavn but not 160. With
        // neither result, this throws.
        val chosen = when {
            retry > 0 && youtube != null -> youtube
            saavn != null && youtube != null -> if (youtube.kbps > saavn.kbps) youtube else saavn
            else -> saavn ?: youtube
                ?: throw IOException("Couldn't find playable stream on JioSaavn or YouTube Music")
        }
        return withMeasuredSize(chosen)
    }

    /**
     * The thumbnail is worked out for every item but used only by groups and artists; a Group is
     * flagged as an album only when searching for albums. Unknown item types map to null and are
     * dropped.
     */
    internal fun toItem(item: InfoItem, kind: SearchKind): Item? {
        val thumb = art(bestThumb(item))
        return when (item) {
            is StreamInfoItem -> toSong(item)?.let { Item.Track(it) }
            is PlaylistInfoItem -> Item.Group(item.name, item.uploaderName ?: "", item.url, thumb, kind == SearchKind.Albums)
            is ChannelInfoItem -> Item.Artist(item.name, thumb)
            else -> null
        }
    }

    // ---- Custom instance (Piped) ----

    /** Resolves the highest-bitrate audio stream from the user's Piped server. */
    internal fun viaPiped(videoId: String): Resolved {
        // Trailing slashes are stripped so the path never holds a double slash.
        val base = prefs.pipedUrl.trim().trimEnd('/')
        val req = Request.Builder().url("$base/streams/$videoId").header("User-Agent", DESKTOP).build()
        http.newCall(req).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("Your custom server answered ${resp.code}")
            val json = JSONObject(resp.body?.string().orEmpty())
            val streams = json.optJSONArray("audioStreams") ?: throw IOException("Your custom server returned no audio")
            var best: JSONObject? = null
            for (i in 0 until streams.length()) {
                val s = streams.getJSONObject(i)
                val url = s.optString("url")
                if (!url.startsWith("http")) continue
                // optInt gives 0 for a missing bitrate, so streams without one only win when
                // nothing better is found. Entries whose URL isn't http(s) are skipped.
                if (best == null || s.optInt("bitrate") > best.optInt("bitrate")) best = s
            }
            val s = best ?: throw IOException("Your custom server returned no audio")
            val mime = s.optString("mimeType", "audio/mp4")
            // Piped reports bits per second, so 160000 becomes 160 kbps.
            val kbps = s.optInt("bitrate") / 1000
            val streamUrl = s.getString("url")
            // For example, audio/webm at 160 kbps gives "id|piped|webm|160". The URL is treated as
            // valid for 15 minutes.
            val key = "$videoId|piped|${mime.substringAfter('/')}|$kbps"
            return Resolved(streamUrl, mime, kbps, key, emptyMap(), System.currentTimeMillis() + 15 * 60_000L)
        }
    }

    // ---- NewPipe ----

    /**
     * YouTube Music autoplay radio: the `RDAMVM<id>` mix playlist. Try the music.youtube.com
     * mix first, fall back to the regular radio mix, and only then to an artist search so
     * playback never dies.
     */
    suspend fun radio(videoId: String, artist: String, title: String): List<Song> {
        // The current song's plain title is blocked in advance, so other uploads of the same song
        // are skipped.
        val avoid = plainTitle(title)
        val mixUrls = listOf(
            "https://music.youtube.com/watch?v=$videoId&list=RDAMVM$videoId",
            "https://www.youtube.com/watch?v=$videoId&list=RD$videoId"
        )
        var best = emptyList<Song>()
        for (url in mixUrls) {
            // IO + try/catch: a failed mix attempt counts as empty, so the next mix and the
            // search backstop below still get their turn.
            val got = try {
                withContext(Dispatchers.IO) {
                    val extractor = ServiceList.YouTube.getPlaylistExtractor(url)
                    extractor.fetchPage()
                    extractor.initialPage.items.mapNotNull { toSong(it) }
                }
            } catch (e: Exception) {
                emptyList()
            }
            // The longest mix wins, and eight or more tracks stop the loop early.
            if (got.size > best.size) best = got
            if (best.size >= 8) break
        }
        var result = best
        // Under five tracks, search results for the artist (or "top songs" when the artist is
        // blank) go in front of the mix tracks.
        if (result.size < 5) {
            val stringQuery = if (artist.isBlank()) "top songs" else artist
            val found = try {
                searchSongs(stringQuery)
            } catch (e: Exception) {
                emptyList()
            }
            result = found + result
        }
        val seen = HashSet<String>()
        if (avoid.isNotEmpty()) seen.add(avoid)
        val out = ArrayList<Song>()
        for (s in result) {
            // The seed video is always dropped. After that only the first song with a given
            // non-empty plain title is kept, in list order.
            if (s.id == videoId) continue
            val base = plainTitle(s.title)
            // Skip songs whose plain title was already taken.
            if (base.isNotEmpty() && !seen.add(base)) continue
            out.add(s)
        }
        return out
    }

    /** Remember a track's metadata by its id. */
    fun rememberSong(song: Song) { songHints[song.id] = song }

    /** User agent reported by the extractor for the given client, if it exposes one. */
    private fun extractorUa(methodName: String): String? =
        runCatching {
            // Looks up a static method on the helper that takes a Localization and calls it with
            // null. A missing method, a thrown error or a non-String result all give null, so
            // callers fall back to fixed strings.
            YoutubeParsingHelper::class.java.getMethod(methodName, Localization::class.java)
                .invoke(null, null) as? String
        }.getOrNull()

    /**
     * Runs on the IO dispatcher because fetchPage blocks. Returns the session that pages on
     * through [more], along with the converted items of the first page.
     */
    suspend fun search(query: String, kind: SearchKind): Pair<SearchSession, List<Item>> =
        withContext(Dispatchers.IO) { coroutineScope { SearchBlock(this@MusicSource, kind, query)(this) } }

    /** The next page of a search, or nothing when the session has no more pages. */
    suspend fun more(session: SearchSession): List<Item> = withContext(Dispatchers.IO) { MoreFetch(session, this@MusicSource)() }

    suspend fun suggestions(query: String): List<String> = withContext(Dispatchers.IO) { Suggestions(query)() }

    /** A YouTube playlist or album page with its songs. */
    suspend fun collection(url: String): CollectionData = withContext(Dispatchers.IO) { CollectionFetch(url, this@MusicSource)() }

    suspend fun searchYouTubeAudio(query: String, filter: String): List<Item> =
        withContext(Dispatchers.IO) { SearchYouTubeAudio(query, this@MusicSource, filter)() }

    /**
     * A playable stream for the song id, from the URL cache unless [fresh] asks for a new one.
     */
    suspend fun resolve(id: String, fresh: Boolean = false): Resolved = withContext(Dispatchers.IO) { ResolveTrack(fresh, this@MusicSource, id)() }

    /**
     * Keeps only tracks and removes repeats by video id, keeping the first.
     */
    suspend fun searchSongs(query: String): List<Song> =
        search(query, SearchKind.Songs).second
            .filterIsInstance<Item.Track>()
            .map { it.song }
            .distinctBy { it.id }

    /**
     * NewPipe extraction; [attempt] picks the next stream in quality order on retries.
     */
    internal fun viaNewPipe(attempt: Int, id: String): Resolved {
        val ex = ServiceList.YouTube.getStreamExtractor("https://www.youtube.com/watch?v=$id")
        ex.fetchPage()

        val eligible = ex.audioStreams.filter {
            val u = it.content
            // Empty links, non-http links and manifest URLs are excluded, so only direct
            // progressive streams remain.
            u.isNotEmpty() && u.startsWith("http") && !u.contains("/manifest/")
        }
        if (eligible.isEmpty()) throw IOException("No playable audio found for this song")

        // In lossless mode FLAC streams come first, then higher bitrate. Balanced mode ranks by
        // distance from 128 kbps, so 160 (distance 32) ranks ahead of 64 (distance 64). Low mode
        // puts the lowest bitrate first, and "high" or any other value puts the highest first.
        val sorted = when (prefs.quality) {
            "lossless" -> eligible.sortedWith(
                compareByDescending<AudioStream> { it.format?.name?.contains("flac", ignoreCase = true) == true }
                    .thenByDescending { it.averageBitrate }
            )
            "balanced" -> eligible.sortedBy { kotlin.math.abs(it.averageBitrate - 128) }
            "low" -> eligible.sortedBy { it.averageBitrate }
            else -> eligible.sortedByDescending { it.averageBitrate } // "high"
        }
        // Attempts 0 and 1 both pick index 0 and attempt 2 picks index 1. With three streams,
        // attempt 5 is clamped to index 2, the last stream.
        val chosen = sorted[(attempt - 1).coerceAtMost(sorted.size - 1).coerceAtLeast(0)]
        val streamUrl = chosen.content

        val uri = Uri.parse(streamUrl)
        // The mime type comes from the URL's own query parameter, defaulting to audio/mp4.
        val mime = uri.getQueryParameter("mime") ?: "audio/mp4"
        val kbps = chosen.averageBitrate // already in kbps
        // When the stream has no format, the mime subtype is used: "audio/webm; codecs=opus" gives
        // "webm".
        val formatName = chosen.format?.name ?: mime.substringAfter('/').substringBefore(';')
        // FLAC is checked first; opus or a webm mime maps to OPUS, and m4a or an mp4 mime maps to
        // AAC. Anything else shows the format name in upper case.
        val codec = when {
            formatName.contains("flac", ignoreCase = true) -> "FLAC"
            formatName.contains("opus", ignoreCase = true) ||
                mime.contains("webm", ignoreCase = true) -> "OPUS"
            formatName.contains("m4a", ignoreCase = true) ||
                mime.contains("mp4", ignoreCase = true) -> "AAC"
            else -> formatName.uppercase()
        }
        // expire holds epoch seconds, so it is scaled to milliseconds; without it the link gets 20
        // minutes.
        val expMs = uri.getQueryParameter("expire")?.toLongOrNull()?.times(1000L)
            ?: (System.currentTimeMillis() + 20 * 60_000L)

        // Stream with the user agent of the client named by the URL's `c=` parameter.
        val userAgent = when (uri.getQueryParameter("c")) {
            "ANDROID_MUSIC", "ANDROID", "ANDROID_VR" -> extractorUa("getAndroidUserAgent")
                ?: "com.google.android.youtube/20.10.38 (Linux; U; Android 14) gzip"
            "IOS" -> extractorUa("getIosUserAgent")
                ?: "com.google.ios.youtube/20.10.4 (iPhone16,2; U; CPU iOS 18_3_2 like Mac OS X;)"
            else -> DESKTOP // any other or missing client
        }
        val headers = mapOf("User-Agent" to userAgent)
        // Unlike the Piped key, this key has no source tag, e.g. "id|webm|128".
        val key = "$id|${mime.substringAfter('/')}|$kbps"
        return Resolved(streamUrl, mime, kbps, key, headers, expMs, codec)
    }

    /**
     * Fills in the size from a HEAD request's Content-Length when it isn't known yet;
     * servers that don't answer just leave it unknown.
     */
    internal fun withMeasuredSize(track: Resolved): Resolved {
        // A size of zero or less means unknown, and only then is the HEAD request sent.
        if (track.sizeBytes > 0) return track // already known
        val fromHead = runCatching {
            http.newCall(Request.Builder().url(track.url).apply {
                method("HEAD", null)
                // The stream's own headers, such as its User-Agent, are sent with the HEAD request
                // too.
                for ((k, v) in track.headers) header(k, v)
            }.build()).execute().use { resp ->
                resp.header("Content-Length")?.toLongOrNull()?.takeIf { it > 0 } ?: 0L
            }
        }.getOrDefault(0L)
        // A missing, non-numeric or non-positive length, and any network failure, all give 0, and
        // the track is then returned unchanged.
        return if (fromHead > 0) track.copy(sizeBytes = fromHead) else track
    }

    companion object {
        // Desktop Firefox UA, used for Piped requests and web clients.
        const val DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0"
        /**
         * Captures the 11-character id after "v=" or "youtu.be/", e.g. "abcdefghijk" from
         * "watch?v=abcdefghijk&t=5".
         */
        val ID_REGEX = Regex("(?:[?&]v=|youtu\\.be/)([A-Za-z0-9_-]{11})")
        // Size suffix of Google image URLs, e.g. "=w120-h120-l90-rj".
        val SIZE_REGEX = Regex("=[whs]\\d+[^/]*$")

        /** URL of the tallest thumbnail, else the first one. */
        fun bestThumb(item: InfoItem): String? {
            val thumbs = item.thumbnails ?: return null
            // maxByOrNull gives null only for an empty list, so the fallback to the first entry
            // also gives null there.
            return thumbs.maxByOrNull { it.height }?.url ?: thumbs.firstOrNull()?.url
        }

        /** Google image URLs asked at a large size; other URLs as they are. */
        fun art(url: String?): String? = url?.replace(SIZE_REGEX, "=w544-h544-l90-rj")

        /**
         * A title reduced for comparing uploads of one song: lower case, without bracketed parts
         * such as "(Official Video)" or a "feat." tail, letters and digits only. May be "".
         */
        fun plainTitle(title: String): String = title.lowercase()
            .replace(Regex("[(\\[][^)\\]]*[)\\]]"), " ")
            .replace(Regex("\\s(feat|ft)\\.?\\s.*$"), " ")
            .replace(Regex("[^\\p{L}\\p{N}]+"), " ")
            .trim()

        fun toSong(item: StreamInfoItem): Song? {
            // Items whose URL is missing or has no id are dropped as null.
            val id = item.url?.let { ID_REGEX.find(it)?.groupValues?.get(1) } ?: return null
            // "Artist - Topic" channel names become "Artist".
            val artist = (item.uploaderName ?: "").removeSuffix(" - Topic")
            // Without usable art, the video's standard thumbnail URL is built from the id.
            val thumb = art(bestThumb(item)) ?: "https://i.ytimg.com/vi/$id/hqdefault.jpg"
            return Song(
                id = id,
                title = item.name,
                artist = artist,
                durationSec = item.duration.coerceAtLeast(0L),
                thumb = thumb
            )
        }
    }
}
