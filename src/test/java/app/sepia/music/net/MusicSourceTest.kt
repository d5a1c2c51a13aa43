/*
 * Drives the app's music-source jobs end to end: Graph.source for search, paging, stream
 * resolution, radio, collections and YouTube-audio search, then Graph.lyrics, PodcastsApi and
 * PlaylistImporter, each test inside runBlocking. All tests share the Graph singletons, so
 * settings written to Graph.prefs (quality, pipedUrl) and the source's caches and attempts map
 * carry from one call to the next. For that reason the resolve test sets the quality right before
 * each call whose bitrate or codec it checks, and clears pipedUrl once the Piped case is done.
 */
package app.sepia.music.net

import app.sepia.music.Graph
import app.sepia.music.StandIn
import app.sepia.music.data.Song
import app.sepia.music.ui.YtFilter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The music-source jobs through Graph.source, Graph.lyrics and the importer, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MusicSourceTest {
    /**
     * StandIn.url is read once, before the first test, and its value is dropped; only the read
     * matters.
     */
    companion object { @BeforeClass @JvmStatic fun standIn() { StandIn.url } }
    /**
     * A getter rather than a stored value, so every use reads Graph.source again.
     */
    private val src get() = Graph.source

    @Test fun searchEachKindWithSuggestionsAndMore() = runBlocking<Unit> {
        // search returns a pair: the second part is the list of items, and the first part is a
        // handle that more() takes.
        val songs = src.search("nova lane", SearchKind.Songs).second
        val tracks = songs.filterIsInstance<Item.Track>().map { it.song }
        assertTrue(tracks.any { it.id == "NL_midnight" && it.artist == "Nova Lane" })
        // A JioSaavn song whose title YouTube already has is not repeated.
        assertEquals(1, tracks.count { MusicSource.plainTitle(it.title) == "midnight static" })
        val albums = src.search("glass harbor", SearchKind.Albums).second.filterIsInstance<Item.Group>()
        // The first album result must carry the album flag. The podcast search below must yield no
        // group with that flag.
        assertTrue(albums.first().album)
        assertTrue(src.search("road trip", SearchKind.Podcasts).second.none { it is Item.Group && it.album })
        assertTrue(src.search("midnight", SearchKind.Videos).second.isNotEmpty())
        // The pair is destructured here, so `many` is the paging handle and `first` is the first
        // page of items.
        val (many, first) = src.search("m", SearchKind.Videos)
        val second = src.more(many)
        // The second page must be non-empty and share no item with the first page.
        assertTrue(second.isNotEmpty() && second.intersect(first.toSet()).isEmpty())
        // A third call on the same handle returns nothing, so paging ends after one extra page.
        assertTrue(src.more(many).isEmpty())
        // Suggestions for a short prefix are capped: at least one and at most eight.
        assertTrue(src.suggestions("mid").size in 1..8)
        // plainTitle lowercases the title and drops the parenthesised and bracketed tags:
        // "Midnight Static (Official Video) [HD]" becomes "midnight static".
        assertEquals(listOf("midnight static"), listOf(MusicSource.plainTitle("Midnight Static (Official Video) [HD]")))
    }

    @Test fun resolveEachKindWithCacheRetriesAndExpiry() = runBlocking<Unit> {
        // The quality pref decides which stream resolve picks. With "high", this song gets the 160
        // kbps stream.
        Graph.prefs.quality = "high"
        val yt = src.resolve("NL_paperwav")
        // The key starts with the song id and a bar, and the expiry must lie more than an hour (60
        // × 60,000 ms) ahead.
        assertTrue(yt.key.startsWith("NL_paperwav|") && yt.kbps == 160 && yt.sizeBytes > 0)
        assertTrue(yt.expiresAt > System.currentTimeMillis() + 60 * 60_000)
        // Without fresh, a second resolve returns the very same cached object (=== identity).
        assertTrue(src.resolve("NL_paperwav") === yt)
        // A retry (attempts) picks the next stream in quality order; Piped answers what YouTube refuses.
        src.attempts["NL_paperwav"] = 2
        // fresh = true skips the cache, and with attempts at 2 the pick drops from 160 to 128
        // kbps.
        assertEquals(128, src.resolve("NL_paperwav", fresh = true).kbps)
        Graph.prefs.pipedUrl = "https://piped.example"
        // The key has the form id|piped|container|kbps. Replacing webm with mp4 lets the check
        // pass whichever container comes back.
        assertEquals("DQ_orbitdrf|piped|mp4|160", src.resolve("DQ_orbitdrf").key.replace("webm", "mp4"))
        // pipedUrl is cleared so later resolves in this test are not routed through Piped.
        Graph.prefs.pipedUrl = ""
        // A "yta:" id keeps its prefix in the key and is labelled YouTube Audio.
        val yta = src.resolve("yta:MT_northwnd")
        assertEquals("YouTube Audio", yta.sourceLabel)
        assertTrue(yta.key.startsWith("yta:MT_northwnd|"))
        // JioSaavn by id, at the quality's bitrate.
        Graph.prefs.quality = "balanced"
        val js = src.resolve("js:kRcha005")
        // Both values are compared as one list, so a failure reports the label and the bitrate
        // together.
        assertEquals(listOf("JioSaavn", "160"), listOf(js.sourceLabel, "${js.kbps}"))
        // A song that YouTube no longer has plays from JioSaavn's match of its title.
        src.rememberSong(Song("KR_removed1", "Monsoon Letters", "Kavya Rao", durationSec = 276))
        assertEquals("JioSaavn", src.resolve("KR_removed1").sourceLabel)
        // Lossless asks the HiFi nodes first; the key still names the song for the media cache.
        Graph.prefs.quality = "lossless"
        Graph.repo.upsertMeta(Song("NL_midnight", "Midnight Static", "Nova Lane", durationSec = 214))
        val flac = src.resolve("NL_midnight")
        assertTrue(flac.isLossless && flac.codec == "FLAC" && flac.key.startsWith("NL_midnight|"))
    }

    @Test fun radioFromMixesAndSearchFallback() = runBlocking<Unit> {
        val mix = src.radio("MT_lanterns", "Marlow & The Tides", "Lanterns")
        // The mix must hold at least five songs and leave out the seed id.
        assertTrue(mix.size >= 5 && mix.none { it.id == "MT_lanterns" })
        // No two radio songs may share a plainTitle, so variants such as an official-video upload
        // of the same title count as repeats.
        assertEquals(mix.size, mix.map { MusicSource.plainTitle(it.title) }.toSet().size)
        // No mix for an unknown id: the artist's songs stand in.
        val fallback = src.radio("XX_unknown0", "Kavya Rao", "Nothing")
        // Fallback songs come from the seed's artist, or are JioSaavn matches with "js:" ids.
        assertTrue(fallback.isNotEmpty() && fallback.all { it.artist == "Kavya Rao" || it.id.startsWith("js:") })
    }

    @Test fun collectionWithItsPages() = runBlocking<Unit> {
        val road = src.collection("https://www.youtube.com/playlist?list=PLsepiaRoadTrip")
        assertEquals("Road Trip", road.title)
        // 13 entries over two pages, one of them repeated.
        assertEquals(12, road.songs.size)
        // No id may appear twice in the merged pages.
        assertEquals(road.songs.size, road.songs.distinctBy { it.id }.size)
    }

    @Test fun youTubeAudioSearchWithFilter() = runBlocking<Unit> {
        // YtFilter values supply the filter string through apiFilter. Tracks found this way carry
        // "yta:" ids.
        val videos = src.searchYouTubeAudio("velvet hours", YtFilter.VIDEOS.apiFilter)
        assertTrue(videos.filterIsInstance<Item.Track>().all { it.song.id.startsWith("yta:") })
        assertTrue(videos.isNotEmpty())
        val lists = src.searchYouTubeAudio("road trip", YtFilter.PLAYLISTS.apiFilter)
        assertTrue(lists.all { it is Item.Group })
        // A youtu.be link is treated as a video id and yields exactly one track, not a text
        // search.
        val byId = src.searchYouTubeAudio("https://youtu.be/NL_midnight", "all")
        assertEquals("yta:NL_midnight", (byId.single() as Item.Track).song.id)
        // A query of only spaces returns an empty list.
        assertTrue(src.searchYouTubeAudio("  ", "all").isEmpty())
    }

    @Test fun lyricsSyncedPlainAndOffline() = runBlocking<Unit> {
        val synced = Graph.lyrics.getLyrics(Song("NL_midnight", "Midnight Static", "Nova Lane", durationSec = 214))!!
        assertTrue(synced.synced.size > 2)
        // Synced lines must come in non-decreasing timeMs order; equal times are allowed.
        assertTrue(synced.synced.zipWithNext().all { (a, b) -> a.timeMs <= b.timeMs })
        val plain = Graph.lyrics.getLyrics(Song("MT_lanterns", "Lanterns", "Marlow & The Tides", durationSec = 187))!!
        assertTrue(plain.synced.isEmpty() && plain.plain.isNotEmpty())
        // A song with no lyrics anywhere gives null rather than empty lyrics.
        assertNull(Graph.lyrics.getLyrics(Song("x", "No Such Song", "Nobody", durationSec = 100)))
        Graph.lyrics.saveOfflineLrc("off1", synced)
        // The offline copy is found by id alone: the title and artist here differ from those
        // saved, yet the same lines come back, marked "Offline".
        val offline = Graph.lyrics.getLyrics(Song("off1", "Renamed", "Gone"))!!
        assertEquals(synced.synced, offline.synced)
        assertEquals("Offline", offline.source)
        // lowercase() makes the check independent of the capitalisation romanize returns.
        assertEquals("ni hao", LyricsTransliterator.romanize("你好").lowercase())
    }

    @Test fun podcastsShowsCategoriesAndEpisodes() = runBlocking<Unit> {
        // CATEGORIES holds pairs of a display name and the query that searchShows is given.
        val tech = PodcastsApi.searchShows(PodcastsApi.CATEGORIES.first { it.first == "Tech" }.second)
        val show = tech.first { it.title == "Code & Coffee" }
        val feed = PodcastsApi.fetchEpisodes(show, false)
        // "1830", "45:10" and "1:02:03" in the feed.
        assertEquals(listOf(1830L, 2710L, 3723L), feed.episodes.map { it.durationSec }.sorted())
        // Episodes get "pod:" ids, and their localUri holds the remote http address.
        assertTrue(feed.episodes.all { it.id.startsWith("pod:") && it.localUri!!.startsWith("http") })
        // Markup is stripped from the show description, so no "<" remains.
        assertFalse(feed.description.contains("<"))
        val stardust = PodcastsApi.searchShows("stardust").single()
        assertEquals(3, PodcastsApi.fetchEpisodes(stardust, true).episodes.size)
    }

    @Test fun importPlaylistsFromLinks() = runBlocking<Unit> {
        val steps = mutableListOf<Pair<Int, Int>>()
        // The progress callback receives done and total counts. Each report is recorded so the
        // last one can be checked.
        val yt = PlaylistImporter.importFromUrl("https://music.youtube.com/playlist?list=PLsepiaDeepFocus") { d, t, _ -> steps += d to t }
        assertEquals(5, yt.songs.size)
        // The final progress report has done equal to total.
        assertEquals(steps.last().first, steps.last().second)
        val spotify = PlaylistImporter.importFromUrl("https://open.spotify.com/playlist/0SepiaLateNightDrive1") { _, _, _ -> }
        assertEquals("Late Night Drive", spotify.name)
        assertEquals("Midnight Static", spotify.songs.first().title)
        // A locale path segment such as intl-de does not stop the Spotify album link from being
        // read.
        val album = PlaylistImporter.importFromUrl("https://open.spotify.com/intl-de/album/1SepiaSaltAndCedarAlb") { _, _, _ -> }
        assertEquals(listOf("Salt & Cedar", "4"), listOf(album.name, "${album.songs.size}"))
        val apple = PlaylistImporter.importFromUrl("https://music.apple.com/us/playlist/weekend-chill/pl.u-SepiaWeekendChill") { _, _, _ -> }
        assertEquals("Weekend Chill", apple.name)
        assertEquals(4, apple.songs.size)
        // Each import is saved as a playlist in the repo. Names are compared as a set, so their
        // order does not matter.
        assertEquals(setOf("Deep Focus", "Late Night Drive", "Salt & Cedar", "Weekend Chill"), Graph.repo.playlists.first().map { it.playlist.name }.toSet())
        // A blank link fails with this exact message.
        assertEquals("Paste a playlist link first", runCatching { PlaylistImporter.importFromUrl(" ") { _, _, _ -> } }.exceptionOrNull()?.message)
        // A link from a host the importer does not handle fails with some exception.
        assertNotNull(runCatching { PlaylistImporter.importFromUrl("https://example.com/x") { _, _, _ -> } }.exceptionOrNull())
    }
}
