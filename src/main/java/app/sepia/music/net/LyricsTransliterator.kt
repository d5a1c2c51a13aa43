/*
 * Writes lyric lines of other scripts in Latin letters, through the platform's ICU transliterator
 * (Android 10 and later); older systems get the line back unchanged.
 */
package app.sepia.music.net

import android.icu.text.Transliterator
import android.os.Build

object LyricsTransliterator {
    private val toLatin by lazy {
        if (Build.VERSION.SDK_INT >= 29) runCatching { Transliterator.getInstance("Any-Latin; Latin-ASCII") }.getOrNull() else null
    }

    fun romanize(text: String): String = toLatin?.transliterate(text) ?: text
}
