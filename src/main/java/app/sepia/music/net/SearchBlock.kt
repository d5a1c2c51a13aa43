/*
 * Runs one search of the given kind: a YouTube page through the NewPipe extractor and, for song
 * searches only, a JioSaavn query, run concurrently in a child scope. Both sets of songs are
 * recorded through source.rememberSong and merged with JioSaavn first. The list is returned with a
 * SearchSession that holds the extractor and next page, so later pages continue the same search.
 */
package app.sepia.music.net

import app.sepia.music.data.Song
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import org.schabi.newpipe.extractor.ServiceList

class SearchBlock(
	private val source: MusicSource,
	private val kind: SearchKind,
	private val query: String,
) : suspend (CoroutineScope) -> Pair<SearchSession, List<Item>> {
	override suspend fun invoke(scope: CoroutineScope): Pair<SearchSession, List<Item>> {
		val youtubeService = ServiceList.YouTube
		val extractor = youtubeService.getSearchExtractor(
			youtubeService.searchQHFactory.fromQuery(query, listOf(kind.filter), "")
		)
		return coroutineScope {
			// Run the YouTube search and the JioSaavn lookup concurrently.
			val ytDeferred = async {
				// fetchPage runs before initialPage is read. An exception here surfaces at await
				// and fails the whole search.
				extractor.fetchPage()
				extractor.initialPage
			}
			val jioDeferred = async {
				if (kind == SearchKind.Songs) {
					runCatching { source.jioSaavn.searchSongs(query) }.getOrDefault(emptyList<Song>())
				} else {
					emptyList<Song>()
				}
			}

			// Wait for YouTube (ordered by relevance, has extractor/pagination).
			val ymPage = ytDeferred.await()
			val items = ymPage.items.mapNotNull { source.toItem(it, kind) }
			items.forEach { if (it is Item.Track) source.rememberSong(it.song) }

			// Now wait for JioSaavn; a failed lookup yields an empty list.
			val jio = jioDeferred.await()
			val all = if (jio.isNotEmpty()) {
				jio.forEach { source.rememberSong(it) }
				// JioSaavn songs whose titles are not already among the YouTube tracks come first,
				// then the YouTube items.
				val ytNorm = mutableSetOf<String>()
				items.forEach {
					if (it is Item.Track) {
						val title = MusicSource.plainTitle(it.song.title)
						if (title.isNotEmpty()) ytNorm.add(title)
					}
				}
				// ytNorm.add returns false for a title already seen, so repeats within the
				// JioSaavn list are dropped too, while songs with an empty plain title are always
				// kept.
				val unique = jio.filter { s -> MusicSource.plainTitle(s.title).let { it.isEmpty() || ytNorm.add(it) } }
				unique.map { Item.Track(it) } + items
			} else {
				items
			}

			SearchSession(extractor, ymPage.nextPage, kind) to all
		}
	}
}
