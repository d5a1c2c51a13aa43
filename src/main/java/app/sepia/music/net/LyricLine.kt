/*
 * Gives lyric lines value equality on time and text, so equal lines compare and hash alike.
 */
package app.sepia.music.net

/** One lyric line with its time in milliseconds. */
class LyricLine(val text: String, val timeMs: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LyricLine) return false
        // The cheap Long comparison runs first and skips the string comparison when the times
        // differ.
        if (timeMs != other.timeMs) return false
        return text == other.text
    }

    /**
     * Uses the same two fields as equals.
     */
    override fun hashCode(): Int = timeMs.hashCode() * 31 + text.hashCode()

    override fun toString(): String = "LyricLine(timeMs=$timeMs, text=$text)"
}
