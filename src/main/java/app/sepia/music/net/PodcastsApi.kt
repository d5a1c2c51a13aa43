/*
 * Looks up podcast shows through the iTunes search endpoint and turns a show's RSS feed into
 * playable Song entries. searchShows yields PodcastShow values whose feedUrl is what fetchEpisodes
 * later downloads and pull-parses. The shared feedCache, keyed by that URL, lets repeat
 * fetchEpisodes calls skip the network unless forceRefresh is set. Both calls switch to
 * Dispatchers.IO and use the shared Graph.http client, so callers need not leave their own
 * dispatcher. CATEGORIES pairs display labels with search queries.
 */
package app.sepia.music.net

import android.util.Xml
import app.sepia.music.Graph
import app.sepia.music.data.Song
import java.io.StringReader
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import okhttp3.Request

object PodcastsApi {

    /**
     * Keyed by feed URL and written from IO threads, hence the concurrent map; only results with
     * at least one episode are stored, and nothing here removes entries, so a cached feed stays
     * until a forced refresh overwrites it.
     */
    private val feedCache = ConcurrentHashMap<String, PodcastFeedResult>()

    /** Category label → the search query used for it. */
    val CATEGORIES = listOf(
        "Featured" to "popular podcast",
        "Tech" to "technology podcast",
        "Comedy" to "comedy podcast",
        "True Crime" to "true crime podcast",
        "Science" to "science podcast",
        "Business" to "business startup podcast",
        "Stories" to "storytelling audio drama podcast",
        "Mindfulness" to "meditation mindfulness podcast",
    )

    suspend fun searchShows(query: String): List<PodcastShow> = withContext(Dispatchers.IO) {
        val q = query.trim()
        // A blank or whitespace-only query returns an empty list without any network call.
        if (q.isBlank()) return@withContext emptyList()
        val encoded = URLEncoder.encode(q, "UTF-8")
        val request = Request.Builder()
            .url("https://itunes.apple.com/search?media=podcast&limit=20&term=$encoded")
            .header("User-Agent", "SepiaMusic/2.3")
            .build()
        // A non-success HTTP status yields an empty list rather than an exception, though I/O
        // failures from execute still propagate.
        Graph.http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext emptyList()
            val json = JSONObject(response.body?.string().orEmpty())
            val results = json.optJSONArray("results") ?: return@withContext emptyList()
            val shows = ArrayList<PodcastShow>(results.length())
            for (i in 0 until results.length()) {
                // Entries that are not objects or have no feedUrl are skipped, because the feed
                // URL is what fetchEpisodes requires.
                val item = results.optJSONObject(i) ?: continue
                val feedUrl = item.optString("feedUrl").trim()
                if (feedUrl.isBlank()) continue
                shows.add(
                    PodcastShow(
                        feedUrl = feedUrl,
                        title = item.optString("collectionName").ifBlank { item.optString("trackName", "Podcast") },
                        author = item.optString("artistName", "Podcast"),
                        thumb = item.optString("artworkUrl600").ifBlank { item.optString("artworkUrl100") }.ifBlank { null },
                        genre = item.optString("primaryGenreName", "Podcast"),
                    )
                )
            }
            // The same feed can appear more than once in the results; distinctBy keeps the first
            // occurrence.
            shows.distinctBy { it.feedUrl }
        }
    }

    suspend fun fetchEpisodes(show: PodcastShow, forceRefresh: Boolean): PodcastFeedResult = withContext(Dispatchers.IO) {
        // A cache hit returns immediately with no request.
        if (!forceRefresh) feedCache[show.feedUrl]?.let { return@withContext it }
        val request = Request.Builder()
            .url(show.feedUrl)
            .header("User-Agent", "SepiaMusic/2.3")
            .build()
        // Unlike searchShows, a non-success status throws IllegalStateException carrying the HTTP
        // code.
        val xml = Graph.http.newCall(request).execute().use {
            if (!it.isSuccessful) error("Feed returned HTTP ${it.code}")
            it.body?.string().orEmpty()
        }

        val parser = Xml.newPullParser()
        // With namespace processing off, prefixed names such as itunes:duration arrive as literal
        // tag names, which is what the branches below match on.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(xml))

        var description = ""
        var inItem = false
        var title = ""
        var audioUrl = ""
        var artwork: String? = null
        var durationSec = 0L
        val episodes = ArrayList<Song>()
        // Holds the most recent start tag and is cleared at every end tag, so text is attributed
        // only to the element just opened; text that follows a closed nested child is ignored.
        var tag = ""

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name.orEmpty().lowercase()
                    // Each item start resets the per-episode fields so values never carry over
                    // from the previous item.
                    if (tag == "item") {
                        inItem = true
                        title = ""
                        audioUrl = ""
                        artwork = null
                        durationSec = 0L
                    } else if (inItem) {
                        when (tag) {
                            "enclosure" -> {
                                val u = parser.getAttributeValue(null, "url").orEmpty().trim()
                                if (u.startsWith("http")) audioUrl = u
                            }
                            "itunes:image", "media:thumbnail" -> {
                                val href = parser.getAttributeValue(null, "href")
                                    ?: parser.getAttributeValue(null, "url")
                                if (!href.isNullOrBlank()) artwork = href.trim()
                            }
                        }
                    }
                }
                XmlPullParser.TEXT -> {
                    val raw = parser.text.orEmpty().trim()
                    if (raw.isNotEmpty()) {
                        if (inItem) {
                            // Only the first non-blank title and the first non-zero duration
                            // within an item are kept. Duration example: 1:02:03 gives 3600+120+3
                            // = 3723, 45:10 gives 2710, other part counts give 0.
                            when (tag) {
                                "title" -> if (title.isBlank()) title = raw
                                "itunes:duration" -> if (durationSec == 0L) {
                                    // Plain seconds, or h:mm:ss / mm:ss
                                    raw.toLongOrNull()?.let { durationSec = it } ?: run {
                                        val parts = raw.split(":").mapNotNull { it.trim().toLongOrNull() }
                                        durationSec = when (parts.size) {
                                            3 -> parts[0] * 3600 + parts[1] * 60 + parts[2]
                                            2 -> parts[0] * 60 + parts[1]
                                            else -> 0L
                                        }
                                    }
                                }
                            }
                        } else if (description.isBlank() && (tag == "description" || tag == "itunes:summary")) {
                            // Channel-level text taken once from outside any item, with markup
                            // tags replaced by spaces and whitespace runs collapsed.
                            description = raw.replace(Regex("<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim()
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name.orEmpty().lowercase() == "item" && inItem) {
                        inItem = false
                        // Items lacking a title or an http enclosure URL are dropped.
                        if (title.isNotBlank() && audioUrl.isNotBlank()) {
                            val digest = MessageDigest.getInstance("SHA-1").digest(audioUrl.toByteArray())
                            // The id is pod: plus the first 8 SHA-1 bytes of the audio URL as 16
                            // lowercase hex characters, so the same URL always maps to the same
                            // id.
                            val id = "pod:" + digest.take(8).joinToString("") { "%02x".format(it.toInt() and 0xff) }
                            episodes.add(
                                Song(
                                    id = id,
                                    title = title,
                                    artist = show.author,
                                    album = show.title,
                                    durationSec = durationSec,
                                    thumb = artwork ?: show.thumb,
                                    localUri = audioUrl,
                                )
                            )
                        }
                    }
                    tag = ""
                }
            }
            event = parser.next()
        }

        // The whole feed is parsed, then only the first 100 episodes in feed order are kept.
        val result = PodcastFeedResult(description = description, episodes = episodes.take(100))
        // An empty result is still returned but not cached, so the next call retries the network.
        if (result.episodes.isNotEmpty()) feedCache[show.feedUrl] = result
        result
    }
}
