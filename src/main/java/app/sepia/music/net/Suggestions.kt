/*
 * Returns at most eight YouTube search suggestions for the query.
 */
package app.sepia.music.net

import org.schabi.newpipe.extractor.ServiceList

class Suggestions(private val query: String) {
    suspend operator fun invoke(): List<String> =
        ServiceList.YouTube.suggestionExtractor.suggestionList(query).take(8)
}
