/*
 * The settings jobs, through MainActivity: settings values are kept, the cache is cleared, the
 * notification settings and the payment links open; the equaliser screen's controls reach the
 * DSP chain and the player; the stand-by clock shows the song and runs the transport.
 */
package app.sepia.music.ui

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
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
import app.sepia.music.holdAt
import app.sepia.music.idleUntil
import app.sepia.music.wavSong
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The tall 1400dp screen lets long settings pages lay out many rows at once, but tap() still
 * scrolls to rows that are not yet composed.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
class SettingsTest {
    /**
     * Reads StandIn.url before the rule on the next line is built, because Kotlin runs
     * initialisers in the order they are declared.
     */
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Polls for up to 5 s until some node carries exactly this text. On a timeout waitUntil
     * throws, so the test fails there.
     */
    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    // The screen's vertical list: the last one, over the pages' own lists.
    private val vertical = hasScrollToNodeAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)
    /**
     * Every scrollable list matches, including the pages' inner lists. onLast takes the last one
     * in the semantics tree order.
     */
    private fun list() = rule.onAllNodes(vertical).onLast()
    // Clicks the control labelled text: the clickable node with it, else the switch beside it.
    // The list is scrolled to a row not yet composed (the DSP screen scrolls as a plain column).
    private fun tap(text: String) {
        // Scrolls only when no node with the text exists yet. A lazy list leaves rows off screen
        // out of the tree until it is scrolled to them.
        if (rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) list().performScrollToNode(hasText(text))
        // The first choice is a clickable node that carries the text itself. If there is none, the
        // fallback is a toggleable node that shares a parent with a node carrying the text.
        val n = rule.onAllNodes(hasText(text) and hasClickAction())
        // The click goes through the node's action: the nav bar may cover the node's centre.
        (if (n.fetchSemanticsNodes().isNotEmpty()) n.onFirst() else rule.onNode(isToggleable() and hasAnySibling(hasText(text))))
            .performSemanticsAction(SemanticsActions.OnClick)
        // Lets recomposition and the resulting preference writes settle before the next tap or
        // assertion reads them.
        rule.waitForIdle()
    }
    private fun open(vararg path: String) {
        // The settings icon is found by its content description. shows() then waits for the
        // screen's title before any row is tapped.
        rule.onNodeWithContentDescription("Settings").performClick(); shows("Settings")
        // Each label is tapped once, in the given order, so a path can walk into a sub-page and
        // then hit its controls.
        path.forEach { tap(it) }
    }

    @Test fun settingsValuesAreKeptAndTheirActionsRun() {
        val p = Graph.prefs
        // One pass taps three switches and two choices. The assertions below check the values
        // those single taps leave.
        open("Autoplay", "Volume keys skip tracks", "Download on Wi-Fi only", "1 GB", "Liquid Glass")
        assertEquals(false, p.autoplay); assertEquals(true, p.volumeKeySkip); assertEquals(true, p.wifiOnlyDownloads)
        // The "1 GB" choice is stored in megabytes: 1 × 1024 = 1024.
        assertEquals(1024, p.cacheMb); assertEquals(GlassMode.LIQUID, p.glassMode)
        // ShadowToast records the text of the last toast shown, so the clear-cache action is
        // checked through its message.
        tap("Clear cache"); assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
        tap("Notifications")
        // nextStartedActivity takes the intent the activity tried to start off Robolectric's
        // queue. Its action names the system screen that was asked for.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(rule.activity).nextStartedActivity.action)
        tap("Copy UPI ID")
        assertEquals("payee@example", (rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        // Brings the first text field into composition. fields[0] and fields[1] then rely on the
        // fields' order in the tree.
        list().performScrollToNode(hasSetTextAction())
        val fields = rule.onAllNodes(hasSetTextAction())
        // The padded input expects a stored value without the leading and trailing spaces.
        fields[0].performTextReplacement(" https://piped.example ")
        fields[1].performTextReplacement("https://lossless.example")
        rule.waitForIdle()
        assertEquals("https://piped.example", p.pipedUrl); assertEquals("https://lossless.example", p.losslessServerUrl)
        // Kept: a new activity reads the values back.
        rule.activityRule.scenario.recreate()
        open()
        // A substring match on "Piped" is enough to scroll the field's row into composition.
        list().performScrollToNode(hasText("Piped", substring = true))
        rule.onNodeWithText("https://piped.example").assertExists()
    }

    @Test fun equaliserControlsReachTheDspChainAndThePlayer() {
        val dsp = Graph.dsp
        // Waits for the engine row, since the DSP page composes after the tap that opens it.
        open("Audio & DSP Studio"); shows("Sepia DSP Audio Engine")
        tap("Sepia DSP Audio Engine"); assertTrue(dsp.state.value.enabled)
        // The presets strip scrolls on its own. It is found as the scrollable node beside the
        // "Presets" heading, then scrolled until "Rock" is composed.
        rule.onNode(hasScrollToNodeAction() and hasAnySibling(hasText("Presets"))).performScrollToNode(hasText("Rock"))
        tap("Rock"); assertEquals("Rock", dsp.state.value.presetName)
        // A tap low on the first band's track cuts it; the curve is then "Custom".
        val band = rule.onNodeWithText("25").fetchSemanticsNode().boundsInRoot
        // The click lands 20 px above the band's "25" label, in root coordinates. That is low on
        // the band's track, and the test expects it to push the first band below -1000.
        rule.onRoot().performTouchInput { click(Offset(band.center.x, band.top - 20f)) }
        rule.waitForIdle()
        assertTrue(dsp.state.value.bands[0] < -1000); assertEquals("Custom", dsp.state.value.presetName)
        tap("Deep DBFB"); assertEquals(2, dsp.state.value.dbfbLevel)
        // slide() passes a value in the slider's own range. The test expects 0.5 to become 500,
        // 0.25 to become 250 and 0.8 to become 800.
        slide("Bass Boost", 0.5f); assertEquals(500, dsp.state.value.bassBoost)
        slide("3D Spatial Virtualizer", 0.25f); assertEquals(250, dsp.state.value.virtualizer)
        slide("Preamp / Loudness Boost", 0.8f); assertEquals(800, dsp.state.value.loudnessGain)
        // The same half-way value on the crossfade slider is expected to give 6 seconds.
        slide("Automix Crossfade", 0.5f); assertEquals(6, Graph.prefs.crossfadeSec)
        // The slider ends map to the playback limits: 1 gives speed 2 and 0 gives pitch 0.5.
        slide("Playback Speed", 1f); assertEquals(2f, Graph.player.exo.playbackParameters.speed)
        slide("Playback Pitch", 0f); assertEquals(0.5f, Graph.player.exo.playbackParameters.pitch)
        tap("Large Hall"); assertEquals(3, dsp.state.value.reverbPreset)
        tap("Slowed + Reverb Mode")
        // Turning this mode on replaces the speed of 2 set above with 0.85.
        assertTrue(Graph.prefs.slowedReverbEnabled); assertEquals(0.85f, Graph.player.exo.playbackParameters.speed)
        tap("Smart Volume Normalization"); assertTrue(dsp.state.value.normalizeVolume)
        tap("Skip silence"); assertTrue(Graph.prefs.skipSilence)
        // Reset is checked across both stores: DSP state, preferences and the 15 bands all return
        // to flat values.
        rule.onNodeWithContentDescription("Reset DSP").performClick(); rule.waitForIdle()
        assertEquals(0, dsp.state.value.dbfbLevel); assertEquals(false, Graph.prefs.skipSilence)
        assertEquals(0, Graph.prefs.crossfadeSec)
        assertEquals("Flat", dsp.state.value.presetName); assertEquals(List(15) { 0 }, dsp.state.value.bands)
    }

    // Moves the slider right under the label.
    private fun slide(label: String, to: Float) {
        // Measured in root coordinates, like the slider bounds compared on the next lines.
        val below = rule.onNodeWithText(label).fetchSemanticsNode().boundsInRoot.bottom
        val sliders = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // Of all the sliders whose top is at or below the label's bottom, this picks the nearest
        // one. minBy throws if no slider lies below the label.
        val i = sliders.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top >= below }.minBy { it.value.boundsInRoot.top }.index
        // SetProgress hands over the slider's setter, and `to` goes through it unchanged.
        sliders[i].performSemanticsAction(SemanticsActions.SetProgress) { it(to) }
        rule.waitForIdle()
    }

    @Test fun standByShowsTheClockAndTheSongAndRunsTheTransport() {
        // Robolectric plays a track at once: the player is held half a second into it.
        val hold = Graph.player.exo.holdAt(0, 500)
        // The player is driven from the UI thread here.
        rule.runOnUiThread { Graph.player.playQueue(0, listOf(wavSong("s", 30.0))) }
        idleUntil { Graph.player.ui.value.playing }
        // Waits for the song's title on the stand-by screen, which the test builds with
        // wavSong("s").
        open("Stand-by clock"); shows("Title s")
        // Matches any node whose text is exactly two digits, a colon and two digits, e.g. "09:41".
        rule.onNode(SemanticsMatcher("a clock") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("\\d\\d:\\d\\d").matches(it.text) } })
            .assertExists()
        // Tapped through the semantics action, so it does not depend on what covers the button's
        // centre.
        rule.onNodeWithContentDescription("Play or Pause").performSemanticsAction(SemanticsActions.OnClick)
        idleUntil { !Graph.player.ui.value.playing }
        // Lets the held player go on, so release() does not meet a blocked player.
        hold.countDown()
    }

    /**
     * Graph.player is shared by the tests. Its ExoPlayer is released on the UI thread after each
     * one.
     */
    @After fun release() { rule.runOnUiThread { Graph.player.exo.release() } }
}
