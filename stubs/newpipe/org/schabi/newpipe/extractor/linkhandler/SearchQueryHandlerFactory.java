/*
 * Stand-in for the NewPipe extractor (stubs/): builds search queries.
 */
package org.schabi.newpipe.extractor.linkhandler;

import java.util.List;

public final class SearchQueryHandlerFactory {
    /** The sort filter is taken and not used: the answers come in relevance order. */
    public SearchQueryHandler fromQuery(String query, List<String> contentFilters, String sortFilter) {
        return new SearchQueryHandler(query, contentFilters);
    }
}
