/*
 * Picks a stream for one track: on a first attempt it may return early from one provider chosen by
 * the quality preference, and otherwise it runs a YouTube lookup and, when allowed, a JioSaavn
 * lookup as children of the caller's scope. It compares their kbps and passes the winner through
 * source.withMeasuredSize.
 */
package app.sepia.music.net

import app.sepia.music.data.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Resolves a playable stream for [id].
 *
 * On the first attempt the preferred quality chooses a direct provider first. Lossless tries HiFi, high tries
 * JioSaavn at 320 kbps, and balanced/low try Piped/NewPipe. Otherwise YouTube and JioSaavn are resolved
 * concurrently and the higher bitrate wins.
 */
class ResolveStandardTrackBlock(
	private val source: MusicSource,
	private val attempt: Int,
	private val song: Song?,
	private val hasCustom: Boolean,
	private val id: String,
	private val targetKbps: Int,
) : suspend (CoroutineScope) -> Resolved {
	override suspend fun invoke(scope: CoroutineScope): Resolved {
		// Direct providers for the chosen quality are tried before racing YouTube against JioSaavn.
		return with(scope) {
			val quality = source.prefs.quality
			// Each early provider is tried only on attempt 0 with a known song, and an exception
			// or null result falls through to the next step instead of failing.
			if (quality == "lossless" && attempt == 0 && song != null) {
				runCatching {
					source.hifi.findBestFlac(song.title, song.artist, song.durationSec)
				}.getOrNull()?.let { return@with source.withMeasuredSize(it) }
			}
			if (quality == "high" && attempt == 0 && song != null) {
				runCatching {
					source.jioSaavn.findBestMatch(song.title, song.artist, song.durationSec, 320)
				}.getOrNull()?.let { return@with source.withMeasuredSize(it) }
			}
			val directAlreadyRetried = quality == "balanced" || quality == "low"
			if (directAlreadyRetried && attempt == 0) {
				runCatching {
					if (hasCustom && attempt >= 3) source.viaPiped(id)
					else source.viaNewPipe(attempt, id)
				}.getOrNull()?.let { return@with source.withMeasuredSize(it) }
			}

			val ytDeferred = async { runCatching { YtDeferred(attempt, hasCustom, source, id)() }.getOrNull() }
			// JioSaavn joins only on attempt 0 with a known song when quality is not low;
			// otherwise js stays null and YouTube alone decides.
			val jsDeferred = if (attempt == 0 && song != null && quality != "low") {
				async { JioSaavnDeferred(source, song, targetKbps)() }
			} else {
				null
			}
			// A failed YouTube lookup only drops that candidate; the JioSaavn result is awaited as is.
			val yt = ytDeferred.await()
			val js = jsDeferred?.await()
			// Keep whichever source offers more bitrate; without either, fall back to Piped/NewPipe.
			val res = when {
				// Ties go to YouTube: with both at 320 kbps, the strict comparison keeps yt.
				yt != null && js != null -> if (js.kbps > yt.kbps) js else yt
				yt != null -> yt
				js != null -> js
				else -> if (attempt >= 3 && hasCustom) source.viaPiped(id) else source.viaNewPipe(attempt, id)
			}
			source.withMeasuredSize(res)
		}
	}
}
