/*
 * Stand-in for the NewPipe extractor (stubs/): the YouTube service, which hands out the search,
 * suggestion, playlist and stream extractors.
 */
package org.schabi.newpipe.extractor;

import java.util.Collections;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandlerFactory;
import org.schabi.newpipe.extractor.playlist.PlaylistExtractor;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;
import org.schabi.newpipe.extractor.suggestion.SuggestionExtractor;

public final class StreamingService {
    StreamingService() {}

    public SearchQueryHandlerFactory getSearchQHFactory() {
        return new SearchQueryHandlerFactory();
    }

    public SearchExtractor getSearchExtractor(SearchQueryHandler query) {
        return new SearchExtractor(query);
    }

    /** A search with no content filter (all kinds of items). */
    public SearchExtractor getSearchExtractor(String query) {
        return getSearchExtractor(getSearchQHFactory().fromQuery(query, Collections.emptyList(), ""));
    }

    public SuggestionExtractor getSuggestionExtractor() {
        return new SuggestionExtractor();
    }

    public PlaylistExtractor getPlaylistExtractor(String url) {
        return new PlaylistExtractor(url);
    }

    public StreamExtractor getStreamExtractor(String url) {
        return new StreamExtractor(url);
    }
}
