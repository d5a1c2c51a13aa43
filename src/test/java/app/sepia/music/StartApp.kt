/*
 * The start command (README): starts the app as Android would, under Robolectric (SepiaApp, then
 * MainActivity), with the stand-in server running and sepia.standin pointed at it; lets the first
 * screen load, writes a PNG of the window to target/screenshots/start.png and prints the texts on
 * screen. Alone: mvn -B test -Dtest=StartApp
 */
package app.sepia.music

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
class StartApp {
    init { StandIn.url }

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        // Home is up, then its rows load from the stand-in server: wait until the texts on screen
        // stop changing for a second (at most 20 s).
        rule.waitUntil(20_000) { "Mixes for you" in screenTexts() }
        var last = emptyList<String>()
        var stable = 0
        rule.waitUntil(20_000) {
            Thread.sleep(250)
            val now = screenTexts()
            stable = if (now == last) stable + 1 else 0
            last = now
            stable >= 4
        }
        File("target/screenshots").mkdirs()
        val png = File("target/screenshots/start.png")
        rule.runOnUiThread {
            val view = rule.activity.window.decorView
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Window: ${png.absolutePath}")
        println("Texts on screen:")
        screenTexts().forEach { println("  $it") }
    }

    private fun screenTexts(): List<String> {
        val out = ArrayList<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out.add(it.text) }
            n.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return out
    }
}
