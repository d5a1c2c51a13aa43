/*
 * Checks that Prefs keeps values across new instances over the same context, clamps values out of
 * range and resamples equalizer lists of other lengths to 15 bands.
 */
package app.sepia.music.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun keepsAndClampsAcrossInstances() {
        Prefs(ctx).apply {
            crossfadeSec = 40; playbackSpeed = 3f; dbfbLevel = -2; quality = "high"
            eqBands = List(15) { it * 10 }
            addImportedFont(ImportedFontSpec("f1", "Mono", "/fonts/mono.ttf"))
        }
        // Expected after reload: crossfade 40 clamps to 12, speed 3 to 2 and dbfbLevel -2 to 0.
        val p = Prefs(ctx)
        assertEquals(12, p.crossfadeSec)
        assertEquals(2f, p.playbackSpeed)
        assertEquals(0, p.dbfbLevel)
        assertEquals("high", p.quality)
        assertEquals(List(15) { it * 10 }, p.eqBands)
        assertEquals(listOf(ImportedFontSpec("f1", "Mono", "/fonts/mono.ttf")), p.config.value.importedFonts)
    }

    @Test fun resamplesBandListsOfOtherLengths() {
        // A two-band list is stretched to 15 bands with its end values 0 and 1400 kept.
        Prefs(ctx).eqBands = listOf(0, 1400)
        val bands = Prefs(ctx).eqBands
        assertEquals(15, bands.size)
        assertEquals(listOf(0, 1400), listOf(bands.first(), bands.last()))
    }
}
