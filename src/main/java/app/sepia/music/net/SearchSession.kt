/*
 * Carries a search extractor, its next page cursor, and kind.
 */
package app.sepia.music.net

import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.search.SearchExtractor

class SearchSession(val extractor: SearchExtractor, var next: Page?, val kind: SearchKind)
