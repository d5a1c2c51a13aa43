/*
 * The library jobs, through MainActivity: the Library tabs and the counts on its tiles; creating
 * (not with a blank name), renaming and deleting a playlist, adding songs to it from the sheet and
 * removing one; the song lists (liked, downloaded, device music with its permission, cached, a
 * playlist, an album, an artist) with play, selection, download all and save as a playlist; a
 * playlist imported from a link; the listening history with its times; playlists exported to a
 * file and imported back from one.
 */
package app.sepia.music.ui

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.media3.datasource.cache.ContentMetadataMutations
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import app.sepia.music.work.DeviceMusicAndWidgetsTest
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
// A tall window, at Robolectric's default width: wider ones make a text field in a dialog never idle.
// Toasts made where a background job resumed its coroutine go to the main looper (see AccountThemeTest).
@Config(qualifiers = "h1600dp", shadows = [AccountThemeTest.AnyThreadToast::class])
class LibraryTest {
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val repo get() = Graph.repo
    // Device songs with real audio, so that a tap can play them.
    private fun song(id: String, artist: String, album: String? = null) = wavSong(id, 60.0).copy(artist = artist, album = album)
    // The pager keeps the other pages (Home lists the same songs) composed off to the left; a
    // detail screen or sheet comes after the Library page, so the last node shown is the top one.
    private val shown = SemanticsMatcher("shown") { it.positionInRoot.x >= 0f }
    private fun shows(m: SemanticsMatcher) = rule.waitUntil(5_000) { rule.onAllNodes(m and shown).fetchSemanticsNodes().isNotEmpty() }
    private fun shows(text: String) = shows(hasText(text))
    private fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text) and shown).fetchSemanticsNodes().isEmpty() }
    private fun click(text: String) { shows(text); rule.onAllNodes(hasText(text) and hasClickAction() and shown).onLast().performClick() }
    private fun tile(title: String, sub: String) = shows(hasText(title) and hasText(sub))
    // A result from a background job reaches the main looper as a post: the looper is run until it shows.
    private fun toast(text: String) = idleUntil { ShadowToast.showedToast(text) }
    private fun library() { click("Library"); shows("Listening History") }
    private fun type(text: String) = rule.onNode(hasSetTextAction()).run { performTextClearance(); performTextInput(text) }
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    private fun seed() = runBlocking {
        repo.toggleLike(song("a", "Nora", "Blue")); repo.toggleLike(song("b", "Nora", "Blue"))
        repo.markPlayed(song("c", "Otto"))
        repo.queueDownload(song("d", "Otto")); repo.finishDownload("local:d", "/x", 1)
        // Song c sits complete in the media cache.
        val key = "local:c|mp4|128"
        if (!Graph.cache.isCached(key, 0, 4)) Graph.cache.startReadWriteNonBlocking(key, 0, 4)!!.let { span ->
            val f = Graph.cache.startFile(key, 0, 4); f.writeBytes(byteArrayOf(1, 2, 3, 4))
            Graph.cache.commitFile(f, 4); Graph.cache.releaseHoleSpan(span)
        }
        Graph.cache.applyContentMetadataMutations(key, ContentMetadataMutations().also { ContentMetadataMutations.setContentLength(it, 4) })
    }

    private fun deviceMusic(granted: Boolean) {
        val rows = Robolectric.setupContentProvider(DeviceMusicAndWidgetsTest.MediaStoreRows::class.java, "media")
        for (i in 1..2) rows.db.insert("audio", null, ContentValues().apply {
            put("_id", i); put("title", "Device $i"); put("artist", "Dee"); put("album", "Home"); put("duration", 90_000); put("album_id", 1); put("is_music", 1)
        })
        if (granted) shadowOf(Graph.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
    }

    @Test fun libraryTabsShowTheCounts() {
        seed(); deviceMusic(granted = true)
        library()
        tile("Liked", "2 songs"); tile("Downloaded", "1 songs"); tile("Local", "2 songs"); tile("Cached", "1 songs")
        tile("Most Played", "1 top tracks"); tile("Exported", "0 playlists")
        click("Songs"); shows("Title a"); shows("Title d")
        click("Albums"); shows(hasText("Blue") and hasText("2 songs"))
        click("Artists"); shows("Nora"); click("Otto"); shows("Title c"); shows("Title d")
        back(); click("Albums"); click("Blue"); shows("Title a"); gone("Title c")
    }

    @Test fun createRenameDeleteAPlaylistAndAddAndRemoveSongs() {
        seed(); library()
        rule.onNodeWithContentDescription("New playlist").performClick()
        rule.onNodeWithText("Create").assertIsNotEnabled()
        type("   "); rule.onNodeWithText("Create").assertIsNotEnabled()
        type("Road"); click("Create")
        shows(hasText("Road") and hasText("0 songs"))
        // Songs picked in a list go to the playlist through the add-to-playlist sheet.
        click("Liked"); shows("Title a")
        rule.onNodeWithContentDescription("Select").performClick()
        click("Title a"); click("Title b"); shows("2 selected")
        rule.onNodeWithContentDescription("Add selected to a playlist").performClick()
        shows("Add to playlist")
        click("Road")
        gone("Add to playlist"); back()
        shows(hasText("Road") and hasText("2 songs", substring = true))
        // The song menu removes a song from the playlist it is shown in.
        val id = runBlocking { repo.playlists.first().single().playlist.id }
        click("Road"); shows("Title b")
        NameDialogActions(id, 7, song("a", "Nora", "Blue"))()
        gone("Title a"); back()
        rule.onNodeWithContentDescription("Rename").performClick()
        type("Road Trip"); click("Rename")
        shows(hasText("Road Trip") and hasText("1 songs", substring = true))
        rule.onNodeWithContentDescription("Delete").performClick()
        shows("“Road Trip” will be removed. Your songs stay in the library.")
        click("Delete"); gone("Road Trip")
        assertTrue(runBlocking { repo.playlists.first().isEmpty() && repo.library.first().size == 4 })
    }

    @Test fun songListsPlaySelectDownloadAndSave() {
        seed(); deviceMusic(granted = false); library()
        click("Liked"); shows("Title b")
        hold = Graph.player.exo.holdAt(0, 500); click("Title b"); idleUntil { Graph.player.ui.value.song?.id == "local:b" }
        rule.onNodeWithContentDescription("Select").performClick()
        click("Title a"); rule.onNodeWithContentDescription("Download selected").performClick()
        rule.waitUntil(5_000) { "local:a" in repo.downloads.value && "local:b" !in repo.downloads.value }
        rule.onNodeWithContentDescription("Done").performClick()
        rule.onAllNodes(hasContentDescription("More") and shown).onFirst().performClick(); click("Download all"); toast("Downloading 2 songs")
        rule.onAllNodes(hasContentDescription("More") and shown).onFirst().performClick(); click("Save as playlist"); toast("Saved to your playlists")
        rule.waitUntil(5_000) { runBlocking { repo.playlists.first() }.singleOrNull()?.songCount == 2 }
        back(); click("Downloaded"); shows("Title d"); back()
        click("Cached"); shows("Title c"); back()
        click("Most Played"); shows("Title c"); back()
        // Device music asks for the audio permission first, then lists the device's songs.
        click("Local"); click("Allow access")
        val request = shadowOf(rule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions.single())
        shadowOf(Graph.app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        rule.runOnUiThread { rule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)) }
        shows("Device 1"); shows("Device 2")
    }

    @Test fun importAPlaylistFromALink() {
        library()
        rule.onNodeWithContentDescription("Import from link").performClick()
        rule.onNodeWithText("Import").assertIsNotEnabled()
        type("https://example.com/x"); click("Import")
        shows("Unsupported link. Paste a YouTube Music, Spotify, or Apple Music playlist URL.")
        type("https://music.youtube.com/playlist?list=PLsepiaDeepFocus"); click("Import")
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.startsWith("Imported \"Deep Focus\"") == true }
        gone("Import playlist"); shows("Deep Focus")
    }

    @Test fun listeningHistoryWithItsTimes() {
        runBlocking { repo.markPlayed(song("a", "Nora")); repo.markPlayed(song("b", "Otto")); repo.markPlayed(song("a", "Nora")) }
        val plays = runBlocking { repo.history.first() }
        library(); click("Listening History")
        shows("3 plays • 2 songs")
        for (p in plays) shows(hasText(p.song.title) and hasText(java.time.Instant.ofEpochMilli(p.playedAt).atZone(java.time.ZoneId.systemDefault()).format(TIME_FMT)))
        hold = Graph.player.exo.holdAt(1, 500); click("Title b")
        idleUntil { Graph.player.ui.value.song?.id == "local:b" }
        rule.onNodeWithContentDescription("Clear history").performClick(); click("Clear")
        shows("Songs you play will show up here.")
        assertTrue(runBlocking { repo.history.first().isEmpty() })
    }

    @Test fun exportPlaylistsToAFileAndImportThemBack() {
        runBlocking { repo.addToPlaylist(repo.createPlaylist("Road"), listOf(song("a", "Nora"))) }
        library(); click("Exported"); shows("1 songs • tap to export")
        val file = File(Graph.app.cacheDir, "out.json")
        click("Road"); answer(Uri.fromFile(file)); toast("Playlists exported")
        shows("1 songs • exported")
        assertEquals("Road", org.json.JSONObject(file.readText()).getJSONArray("playlists").getJSONObject(0).getString("name"))
        runBlocking { repo.deletePlaylist(repo.playlists.first().single().playlist.id) }
        click("Import"); answer(Uri.fromFile(file)); toast("Imported 1 playlist")
        shows("Road")
        click("Import"); answer(Uri.fromFile(File(Graph.app.cacheDir, "missing.json"))); toast("That file couldn't be imported")
    }

    // Android hands the picked document back to the activity that asked for it.
    private fun answer(uri: Uri) {
        rule.waitForIdle()
        val asked = shadowOf(rule.activity).nextStartedActivityForResult
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    // Robolectric plays a whole track at once: the player is held half a second into the song tapped.
    private var hold = CountDownLatch(0)

    @After fun release() {
        hold.countDown()
        rule.runOnUiThread { Graph.player.exo.release() }
    }
}
