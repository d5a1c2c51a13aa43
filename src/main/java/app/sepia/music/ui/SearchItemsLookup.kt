/*
 * Reads the enum entry at index, throwing when out of range, and always returns null.
 */
package app.sepia.music.ui

import kotlin.enums.EnumEntries

internal class SearchItemsLookup(private val items: EnumEntries<*>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
