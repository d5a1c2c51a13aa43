/*
 * The backup, account and Theme Studio jobs, through MainActivity: playlists exported to a file and
 * restored from it, synced to a Gist on the stand-in server and restored from it; an account made
 * (not with an empty or taken email), its playlists saved and restored, logged out and in, and its
 * backup file restored; a built-in theme picked; a custom theme made on the colour wheel (auto
 * harmonize), edited (fix contrast) and deleted; glass mode and intensity; theme mode, transition and
 * lyrics style; a player style's own theme; the app icon; a built-in font and a font file imported
 * and deleted.
 */
package app.sepia.music.ui

import android.app.Activity
import android.content.Intent
import android.content.Context
import android.net.Uri
import android.os.Looper
import android.widget.Toast
import android.os.Environment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.sepia.music.Graph
import app.sepia.music.MainActivity
import app.sepia.music.StandIn
import app.sepia.music.data.GlassMode
import app.sepia.music.wavSong
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp", shadows = [AccountThemeTest.AnyThreadToast::class])
class AccountThemeTest {
    init { StandIn.url }

    // The test rule's unconfined dispatcher resumes the screens' coroutines on the thread that ended
    // their Room or IO call (a device resumes them on the main thread); Robolectric's Toast wants
    // that thread's looper, so toasts are made on the main looper.
    @Implements(Toast::class)
    class AnyThreadToast : ShadowToast() {
        companion object {
            @JvmStatic @Implementation fun makeText(context: Context, text: CharSequence, duration: Int): Any =
                Toast::class.java.getConstructor(Context::class.java, Looper::class.java).newInstance(context, Looper.getMainLooper())
                    .apply { setText(text); setDuration(duration) }
        }
    }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val prefs get() = Graph.prefs
    private val repo get() = Graph.repo
    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    private fun toast(text: String) = runCatching { rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast() == text } }
        .getOrElse { throw AssertionError("toast \"${ShadowToast.getTextOfLatestToast()}\", wanted \"$text\"") }
    // The screen's vertical list: the last one, over the pages' own lists.
    private val vertical = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    private fun list() = rule.onAllNodes(vertical).onLast()
    // Clicks the control labelled text: the clickable node with it, else the switch beside it.
    private fun tap(text: String) {
        runCatching { list().performScrollToNode(hasText(text)) } // tabs and dialogs sit outside the list
        val n = rule.onAllNodes(hasText(text) and hasClickAction())
        (if (n.fetchSemanticsNodes().isNotEmpty()) n.onFirst() else rule.onNode(isToggleable() and hasAnySibling(hasText(text))))
            .performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
    }
    private fun open(vararg path: String) {
        rule.onNodeWithContentDescription("Settings").performClick(); shows("Settings")
        path.forEach { tap(it) }
    }
    private fun type(label: String, text: String) {
        list().performScrollToNode(hasText(label))
        rule.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text); rule.waitForIdle()
    }
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    private fun names() = runBlocking { repo.playlists.first().map { it.playlist.name } }
    private fun dropPlaylists() = runBlocking { repo.playlists.first().forEach { repo.deletePlaylist(it.playlist.id) } }
    private fun road() = runBlocking { repo.addToPlaylist(repo.createPlaylist("Road"), listOf(wavSong("a", 1.0))) }
    // Android hands the picked document back to the activity that asked for it.
    private fun answer(file: File) {
        rule.waitForIdle()
        val asked = shadowOf(rule.activity).nextStartedActivityForResult
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))) }
    }

    @Test fun backupToAFileAndToAGist() {
        road()
        val file = File(Graph.app.cacheDir, "backup.json")
        open("Export & import playlists"); tap("Export all"); answer(file); toast("Playlists exported")
        dropPlaylists(); back()
        tap("Account & cloud backup"); tap("Restore from Backup"); answer(file); toast("Imported 1 playlist(s)")
        assertEquals(listOf("Road"), names())
        type("GitHub token", "tok"); tap("Sync to cloud")
        rule.waitUntil(10_000) { prefs.gistId.isNotBlank() }; toast("Synced account & playlists to Gist ${prefs.gistId}")
        dropPlaylists(); tap("Restore from cloud"); toast("Restored account & 1 playlist(s) from cloud")
        assertEquals(listOf("Road"), names())
    }

    @Test fun signUpKeepPlaylistsLogOutAndInAndRestoreTheBackup() {
        open("Account & cloud backup"); tap("New account"); tap("Create Account"); shows("Enter your email")
        type("Name", "Ann"); type("Email", "ann@x.org"); type("Password", "pw"); tap("Create Account")
        toast("Account created & saved to Downloads/Sepia/"); shows("ann@x.org")
        road(); tap("Save playlists"); toast("Saved to account & Downloads/Sepia/")
        dropPlaylists(); tap("Restore playlists"); toast("Restored 1 new playlist(s)"); assertEquals(listOf("Road"), names())
        tap("Log out"); toast("Signed out"); assertEquals("", prefs.currentUserEmail)
        tap("New account"); type("Email", "ann@x.org"); tap("Create Account"); shows("An account with ann@x.org already exists. Log in instead")
        tap("I have an account"); type("Password", "pw"); tap("Log In"); toast("Welcome back, Ann")
        tap("Log out"); dropPlaylists()
        val backup = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sepia/sepia-backup-ann.json")
        tap("Restore from Backup"); answer(backup); toast("Signed in as Ann • Restored 1 playlist(s)")
        assertEquals("ann@x.org", prefs.currentUserEmail); assertEquals(listOf("Road"), names())
    }

    @Test fun themeStudioThemesEditorStylesIconAndFonts() {
        open("Theme Studio"); shows("Built-in Themes")
        tap("Cherry Blossom"); assertEquals("cherry_blossom", prefs.themeId)
        // A custom theme: named, its accent picked on the wheel, its text and card harmonized.
        tap("Create"); type("Theme name", "Dusk")
        wheel(centre = false); tap("Auto harmonize"); tap("Save Theme"); toast("Saved & applied \"Dusk\"")
        val dusk = prefs.config.value.customThemes.single()
        assertEquals("Dusk", dusk.name); assertEquals(dusk.id, prefs.themeId)
        assertNotEquals(PremadeThemes.first { it.id == "cherry_blossom" }.light.primary.toArgb().toLong() and 0xFFFFFFFFL, dusk.primary); assertEquals(0xFF1A1412L, dusk.onBg)
        // Edited from the Themes tab: the text made near-white on the wheel, so its contrast is fixed.
        tap("Themes"); card("Dusk")[0].performClick()
        shows("Edit Theme"); type("Theme name", "Dusk 2")
        tap("Text"); slider("Brightness"); wheel(centre = true); tap("Fix contrast"); shows("Auto harmonize"); tap("Update Theme")
        val edited = prefs.config.value.customThemes.single()
        assertEquals(dusk.id, edited.id); assertEquals("Dusk 2", edited.name); assertEquals(0xFF1A1412L, edited.onBg)
        tap("Themes"); card("Dusk 2")[1].performClick()
        toast("Deleted \"Dusk 2\""); assertTrue(prefs.config.value.customThemes.isEmpty())
        tap("Glass & Style"); tap("Liquid Glass"); list().performScrollToNode(hasText("Liquid Glass intensity"))
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst().performSemanticsAction(SemanticsActions.SetProgress) { it(3f) }
        assertEquals(3f, prefs.liquidGlassIntensity); tap("Transparent Glass"); assertEquals(GlassMode.TRANSPARENT, prefs.glassMode)
        tap("Dark"); tap("Blur-In"); tap("Focus Center")
        assertEquals("dark", prefs.themeMode); assertEquals("blur", prefs.transitionStyle); assertEquals("centered", prefs.lyricsStyle)
        tap("Theme per player style"); assertTrue(prefs.linkPlayerTheme)
        // The Vinyl style's row: its name, then the name of its theme.
        val vinyl = hasClickAction() and SemanticsMatcher("Vinyl row") { n -> n.config.getOrNull(SemanticsProperties.Text)?.let { it.size == 2 && it[0].text == "Vinyl" } == true }
        list().performScrollToNode(vinyl); rule.onNode(vinyl).performSemanticsAction(SemanticsActions.OnClick); shows("Vinyl theme")
        rule.onNode(hasText("White & Black") and hasAnyAncestor(isDialog())).performClick()
        rule.waitUntil(5_000) { prefs.config.value.themeForPlayerStyle("vinyl") == "white_black" }
        // The icon's row, not a style's row showing the theme of that name.
        (hasText("Obsidian Gold") and hasText("Deep obsidian & 24k waves")).let { list().performScrollToNode(it); rule.onNode(it).performSemanticsAction(SemanticsActions.OnClick) }
        toast("App icon changed to Obsidian Gold"); assertEquals("obsidian", prefs.appIconId)
        // Fonts: a built-in one, then a font file imported and deleted.
        tap("Fonts"); tap("Editorial Serif"); assertEquals("serif", prefs.fontStyleId)
        val ttf = File(Graph.app.cacheDir, "mono.ttf").apply { writeBytes(ClassLoader.getSystemResourceAsStream("fonts/DroidSansMono.ttf")!!.readBytes()) }
        tap("Import font file"); answer(ttf)
        rule.waitUntil(5_000) { prefs.config.value.importedFonts.size == 1 }
        val font = prefs.config.value.importedFonts.single()
        assertEquals(font.id, prefs.fontStyleId); assertTrue(File(font.path).exists())
        rule.onNode(hasContentDescription("Remove font") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { prefs.config.value.importedFonts.isEmpty() }
        assertTrue(!File(font.path).exists())
    }

    // A saved theme's card: its edit and delete buttons.
    private fun card(name: String) = (hasText(name) and hasClickAction()).let { list().performScrollToNode(it); rule.onNode(it).onChildren() }

    // Taps the colour wheel (inner width 0.72 of the 288 dp card) at its centre or near its lower edge.
    private fun wheel(centre: Boolean) {
        list().performScrollToNode(hasText("Hue"))
        val top = rule.onNode(hasText("Hue")).fetchSemanticsNode().boundsInRoot.top
        val x = list().fetchSemanticsNode().boundsInRoot.center.x
        val d = rule.density.density
        rule.onRoot().performTouchInput { click(Offset(x, top - d * (10 + if (centre) 104 else 20))) }
        rule.waitForIdle()
    }

    // Taps the right end of the colour slider titled title.
    private fun slider(title: String) {
        val label = rule.onNode(hasText(title)).fetchSemanticsNode().boundsInRoot
        val x = list().fetchSemanticsNode().boundsInRoot.center.x
        val d = rule.density.density
        rule.onRoot().performTouchInput { click(Offset(x + d * 142, label.bottom + d * 14)) }
        rule.waitForIdle()
    }
}
