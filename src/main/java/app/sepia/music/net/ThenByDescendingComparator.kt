/*
 * Orders audio streams by a supplied comparator and breaks its ties by average bitrate.
 */
package app.sepia.music.net

import org.schabi.newpipe.extractor.stream.AudioStream
import kotlin.comparisons.compareValues

// On a tie of the base ordering, streams with the higher average bitrate come first.
class ThenByDescendingComparator(
    private val thenByDescending: Comparator<AudioStream>
) : Comparator<AudioStream> {
    override fun compare(a: AudioStream, b: AudioStream): Int {
        val comp = thenByDescending.compare(a, b)
        // The swapped arguments reverse the order: with bitrates 128 and 160 the result is
        // positive, so b sorts first.
        return if (comp != 0) comp else compareValues(b.averageBitrate, a.averageBitrate)
    }
}
