/*
 * Stand-in for the NewPipe extractor (stubs/): a search query with its content filters
 * (e.g. "music_songs", "videos", "music_albums", "playlists").
 */
package org.schabi.newpipe.extractor.linkhandler;

import java.util.List;

public final class SearchQueryHandler {
    private final String searchString;
    private final List<String> contentFilters;

    public SearchQueryHandler(String searchString, List<String> contentFilters) {
        this.searchString = searchString;
        this.contentFilters = contentFilters;
    }

    public String getSearchString() {
        return searchString;
    }

    public List<String> getContentFilters() {
        return contentFilters;
    }
}
