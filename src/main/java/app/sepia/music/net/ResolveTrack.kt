/*
 * Resolves a track id to a playable stream by its prefix (yta:, js: or other) and stores the
 * result in the source's URL cache; the source's per-id attempt count steers the fallbacks.
 */
package app.sepia.music.net

import app.sepia.music.Graph
import kotlinx.coroutines.coroutineScope

/** The resolver dispatch + cache write-through. */
internal class ResolveTrack(
  internal val fresh: Boolean,
  internal val source: MusicSource,
  internal val id: String,

  ) {
  suspend operator fun invoke(): Resolved {
    // Cached URL still comfortably alive → reuse (instant). Near-expiry → re-resolve.
    if (!fresh) source.urlCache[id]?.let { hit ->
      if (hit.expiresAt - System.currentTimeMillis() > 120_000) return hit
    }
    val attempt = source.attempts[id] ?: 0
    // Fetch the song record + preferences once up front.
    val song = source.songHints[id]
      ?: runCatching { Graph.repo.song(id) }.getOrNull()    // knowns always win
    val hasCustom = source.prefs.pipedUrl.isNotBlank()
    val targetKbps = if (source.prefs.quality == "low") 96
    else if (source.prefs.quality == "balanced") 160 else 320

    val resolved: Resolved = when {
      // For yta:abc with an audio/webm stream at 160 kbps, the resolved id becomes
      // yta:abc|webm|160.
      id.startsWith("yta:") -> {
        val vid = id.removePrefix("yta:")
        val got = try {
          // From the third attempt, Piped is tried first when a custom URL is set; if the chosen
          // call throws, Piped is tried again only when it is configured, and otherwise the error
          // propagates.
          if (attempt >= 3 && hasCustom) source.viaPiped(vid)
          else source.viaNewPipe(attempt, vid)
        } catch (e: Exception) {
          if (hasCustom) source.viaPiped(vid) else throw e
        }
        // id tagged with the container and bitrate of the stream picked.
        source.withMeasuredSize(
          got.copy(
            key = "$id|${got.mime.substringAfter('/')}|${got.kbps}",
            sizeBytes = got.sizeBytes, sourceLabel = "YouTube Audio"
          )
        )
      }
      id.startsWith("js:") -> source.resolveJioSaavnTrack(id, song, targetKbps, attempt)
      else -> coroutineScope { ResolveStandardTrackBlock(source, attempt, song, hasCustom, id, targetKbps)(this) }
    }
    // Cache keys start with the song id, as Graph.cachedIds reads them; a lossless key
    // ("flac_<remoteId>") and the JioSaavn or YouTube match of another id get it in front.
    return (if (resolved.key.startsWith("$id|")) resolved else resolved.copy(key = "$id|${resolved.key}"))
      .also { source.urlCache[id] = it }
  }
}
