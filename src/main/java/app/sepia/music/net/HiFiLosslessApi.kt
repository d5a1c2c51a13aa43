/*
 * Resolves a song, given its title, artist and duration, to a direct lossless audio stream by
 * asking a list of remote API nodes in turn. nodes() builds that list from the user's configured
 * server plus a shared instance list, which is cached for fifteen minutes in the two volatile
 * fields. findBestFlac searches each node and takes the first of up to five results whose title
 * and duration fit. It then asks the same node for track details at two quality levels, reading
 * either a direct URL or a base64 JSON manifest. getJson makes every API request and turns any
 * failure into null, so a failing node is simply skipped.
 */
package app.sepia.music.net

import android.net.Uri
import android.util.Base64
import app.sepia.music.data.Prefs
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

class HiFiLosslessApi(val prefs: Prefs, baseHttp: OkHttpClient) {

    /**
     * The short timeouts keep an unresponsive node from stalling the loop over nodes for long.
     * Every node and the instance list share these limits.
     */
    val client = baseHttp.newBuilder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .build()

    /**
     * These hold the last non-empty instance list and the time it was fetched. Volatile makes a
     * refresh from one coroutine visible to others. Nothing here locks them, so two callers may
     * both refresh.
     */
    @Volatile var cachedApiNodes: List<String> = emptyList()
    @Volatile var nodesFetchedAt: Long = 0L

    /**
     * This is a blocking call, made only from IO-dispatched code here. Network errors, malformed
     * JSON and any other exception become null through runCatching, exactly like a rejected
     * response.
     */
    fun getJson(url: String): JSONObject? = runCatching {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0")
            .header("Accept", "application/json")
            .build()

        val response = client.newCall(request).execute()
        response.use { res ->
            val contentType = res.header("Content-Type") ?: ""
            val bodyText = res.body?.string().orEmpty()
            // The response must be 2xx, declare a JSON content type in any letter case, and not
            // begin with "<". This turns away HTML error or challenge pages that some nodes send
            // with a JSON header.
            if (res.isSuccessful && contentType.contains("json", true) && !bodyText.trim().startsWith("<")) {
                JSONObject(bodyText)
            } else null
        }
    }.getOrNull()

    /**
     * This returns the first node and quality that yield a non-DASH URL, or null when every node
     * fails. A node that finds a match but gives no usable URL at either quality just passes
     * control to the next node, which runs its own search.
     */
    suspend fun findBestFlac(title: String, artist: String, durationSec: Long): Resolved? {
        return withContext(Dispatchers.IO) {
            // Bracketed parts are removed, so "Song (Remastered) [Live]" searches as "Song". A
            // title made only of brackets returns null at once.
            val cleanTitle = title.replace(Regex("\\(.*?\\)|\\[.*?\\]"), " ").trim()
            if (cleanTitle.isBlank()) return@withContext null

            // Only the first credited artist is added to the query. For "A, B & C" the query
            // becomes "title A".
            val primaryArtist = artist.split(",", "&", "•").firstOrNull()?.trim().orEmpty()
            val searchQuery = if (primaryArtist.isNotBlank()) "$cleanTitle $primaryArtist" else cleanTitle

            val nodes = nodes()
            for (node in nodes) {
                var matchedId: String? = null
                val searchJson = getJson("$node/search/?s=${Uri.encode(searchQuery)}")
                if (searchJson != null) {
                    val data = searchJson.optJSONObject("data")
                    var items = data?.optJSONArray("items")
                    // Nodes nest results in different shapes, so the lookup tries data.items, then
                    // data.tracks.items, then tracks.items, then a top-level items array.
                    if (items == null) {
                        items = data?.optJSONObject("tracks")?.optJSONArray("items")
                            ?: searchJson.optJSONObject("tracks")?.optJSONArray("items")
                            ?: searchJson.optJSONArray("items")
                    }

                    if (items != null) {
                        val cleanQuery = cleanTitle.lowercase()
                            .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()
                        // Only the top five results are checked. Results with no usable id are
                        // skipped and do not count toward a match.
                        val maxScan = minOf(items.length(), 5)
                        for (i in 0 until maxScan) {
                            val item = items.optJSONObject(i) ?: continue
                            val id = item.opt("id")?.toString()?.takeIf { it.isNotBlank() } ?: continue

                            val itemTitle = item.optString("title").lowercase()
                                .replace(Regex("[^\\p{L}\\p{N}]+"), " ").trim()

                            // A known duration must differ by at most 15 seconds. If either side
                            // has no duration, the difference counts as 0 and the check passes.
                            val durDiff = if (durationSec > 0) {
                                val itemDur = item.optLong("duration", 0L)
                                if (itemDur > 0) Math.abs(itemDur - durationSec) else 0L
                            } else 0L
                            val durationOk = durDiff <= 15L

                            val queryWords = cleanQuery.split(' ').filter { it.length > 2 }
                            val matchCount = queryWords.count { itemTitle.contains(it) }
                            // Only query words longer than two characters count, and each is
                            // matched as a substring of the result title. Three words need at
                            // least one match and four need two. With no long words, the title
                            // check always passes.
                            val isGoodTitle = queryWords.isEmpty() || matchCount >= maxOf(1, queryWords.size / 2)

                            if (durationOk && isGoodTitle) {
                                matchedId = id
                                break
                            }
                        }
                    }
                }
                if (matchedId == null) continue

                // Hi-res is tried before plain lossless on the node that matched. A failed request
                // skips to the next quality.
                for (quality in listOf("HI_RES_LOSSLESS", "LOSSLESS")) {
                    val trackJson = getJson("$node/track/?id=${Uri.encode(matchedId)}&quality=$quality") ?: continue
                    val trackData = trackJson.optJSONObject("data") ?: trackJson

                    var resolvedUrl: String? = trackData.optString("url").takeIf { it.startsWith("http") }
                        ?: trackData.optString("OriginalTrackUrl").takeIf { it.startsWith("http") }
                    var mime = trackData.optString("mimeType", "audio/flac")

                    // Without a direct URL, fall back to the base64-encoded JSON manifest
                    if (resolvedUrl == null) {
                        val manifestB64 = trackData.optString("manifest")
                        if (manifestB64.isNotBlank()) {
                            // Flag 0 is the default Base64 alphabet. A decode failure, blank text
                            // or text that is not a JSON object leaves resolvedUrl null. A valid
                            // manifest also replaces mime.
                            val decodedJson = runCatching { String(Base64.decode(manifestB64, 0), Charsets.UTF_8) }.getOrNull()
                            if (decodedJson != null && decodedJson.isNotBlank() && decodedJson.trim().startsWith("{")) {
                                val manifestObj = runCatching { JSONObject(decodedJson) }.getOrNull()
                                if (manifestObj != null) {
                                    mime = manifestObj.optString("mimeType", "audio/flac")
                                    val urlsArr = manifestObj.optJSONArray("urls")
                                    val firstUrl = urlsArr?.optString(0).orEmpty()
                                    resolvedUrl = if (firstUrl.startsWith("http")) firstUrl else resolvedUrl
                                }
                            }
                        }
                    }

                    // DASH manifests are rejected because only a single URL is returned. The
                    // reported type is fixed at audio/flac whatever mime says.
                    if (resolvedUrl != null && !mime.contains("dash", true)) {
                        val hiResRate = trackData.optInt("sampleRate", 44100)
                        val bitDepth = trackData.optInt("bitDepth", 16)
                        // At the defaults, 44100·16·2·0.65/1000 gives 917. At 96000/24 it gives
                        // 2995. Results are clamped to 900–3200 kbps. For a 200 s track at 917
                        // kbps, the size estimate is 917·128·200 = 23,475,200 bytes.
                        val bitrateKbps = ((hiResRate * bitDepth * 2 * 0.65) / 1000).toInt().coerceIn(900, 3200)
                        val formatCode = "flac_$matchedId"
                        // 38 MiB is assumed when the duration is unknown
                        val estimatedBytes = if (durationSec > 0) bitrateKbps * 128L * durationSec else 38L * 1024 * 1024

                        return@withContext Resolved(
                            url = resolvedUrl,
                            mime = "audio/flac",
                            kbps = bitrateKbps,
                            key = formatCode,
                            headers = mapOf("User-Agent" to "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0"),
                            expiresAt = System.currentTimeMillis() + 20 * 60 * 1000,
                            codec = "FLAC",
                            sizeBytes = estimatedBytes.toLong(),
                            sourceLabel = "Lossless Hi-Fi"
                        )
                    }
                }
            }
            null
        }
    }

    /**
     * The custom server always comes first, and the cached nodes follow in their fetched order.
     * distinct drops the custom URL if the shared list repeats it exactly after trimming.
     */
    private suspend fun nodes(): List<String> = withContext(Dispatchers.IO) {
        val list = mutableListOf<String>()
        val customUrl = prefs.losslessServerUrl.trim().trimEnd('/')
        if (customUrl.startsWith("http")) list.add(customUrl)

        // A refresh runs when the cache is empty or older than 15 minutes. A failed refresh keeps
        // the old list, and an empty one leaves the list empty.
        if (cachedApiNodes.isEmpty() || System.currentTimeMillis() - nodesFetchedAt > 15 * 60 * 1000) {
            runCatching {
                val req = Request.Builder()
                    .url("https://raw.githubusercontent.com/monochrome-music/monochrome/main/public/instances.json")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:128.0) Gecko/20100101 Firefox/128.0")
                    .build()
                client.newCall(req).execute().use { res ->
                    if (res.isSuccessful) {
                        val arr = JSONObject(res.body?.string().orEmpty()).optJSONArray("api") ?: JSONArray()
                        val urls = buildList {
                            for (i in 0 until arr.length()) {
                                val s = arr.optString(i).trim().trimEnd('/')
                                if (s.startsWith("http")) add(s)
                            }
                        }
                        // An empty result never overwrites the cache or its timestamp, so the next
                        // call tries the fetch again.
                        if (urls.isNotEmpty()) {
                            cachedApiNodes = urls
                            nodesFetchedAt = System.currentTimeMillis()
                        }
                    }
                }
            }
        }

        list.addAll(cachedApiNodes)
        list.distinct()
    }
}
