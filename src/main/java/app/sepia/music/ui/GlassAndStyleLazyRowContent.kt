/*
 * Fills a horizontal lazy row with one option pill per entry of a fixed list of id and label
 * pairs, choosing the list by kind: 0 picks theme modes, 1 transition styles and any other value
 * lyrics styles. The row's count comes from the list's size, and the same list, config and kind go
 * to GlassAndStyleItemContent, so the item renderer indexes exactly the pairs that were counted
 * and compares them with the matching config field.
 */
package app.sepia.music.ui

import androidx.compose.foundation.lazy.LazyListScope
import app.sepia.music.data.AppConfig

class GlassAndStyleLazyRowContent(
    val config: AppConfig,
    val kind: Int
) : (LazyListScope) -> Unit {
    override fun invoke(LazyRow: LazyListScope) {
        // Any kind other than 0 or 1 falls to the lyrics branch.
        when (kind) {
            0 -> {
                val themeOpts = listOf("system" to "Match phone", "light" to "Light", "dark" to "Dark", "schedule" to "Schedule")
                // With a null key, items are identified by position, which is stable here because
                // each list is fixed.
                LazyRow.items(
                    count = themeOpts.size,
                    key = null,
                ) { GlassAndStyleItemContent(themeOpts, config, 0)(this, it) }
            }
            1 -> {
                val trOpts = listOf("jelly" to "Jelly Zoom", "blur" to "Blur-In", "classic" to "Classic")
                LazyRow.items(
                    count = trOpts.size,
                    key = null,
                ) { GlassAndStyleItemContent(trOpts, config, 1)(this, it) }
            }
            else -> {
                val lyOpts = listOf("glow" to "Glow & Blur", "centered" to "Focus Center", "classic" to "Editorial List")
                LazyRow.items(
                    count = lyOpts.size,
                    key = null,
                ) { GlassAndStyleItemContent(lyOpts, config, 2)(this, it) }
            }
        }
    }
}
