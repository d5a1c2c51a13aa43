/*
 * Stand-in for the NewPipe extractor (stubs/): YouTube search. Asks
 * GET https://{www|music}.youtube.com/youtubei/v1/search?query=Q&filter=F[&continuation=C]
 * (music.youtube.com for the music_* filters) and reads {"correctedQuery", "items", "continuation"}.
 */
package org.schabi.newpipe.extractor.search;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.linkhandler.SearchQueryHandler;

public class SearchExtractor extends ListExtractor<InfoItem> {
    private final SearchQueryHandler query;
    private String searchSuggestion = "";

    public SearchExtractor(SearchQueryHandler query) {
        super(InfoItem.class);
        this.query = query;
    }

    @Override
    protected String pageUrl(String continuation) {
        String filter = query.getContentFilters().isEmpty() ? "" : query.getContentFilters().get(0);
        String host = filter.startsWith("music_") ? "music.youtube.com" : "www.youtube.com";
        return "https://" + host + "/youtubei/v1/search?query=" + NewPipe.encode(query.getSearchString())
            + "&filter=" + NewPipe.encode(filter)
            + (continuation == null ? "" : "&continuation=" + NewPipe.encode(continuation));
    }

    @Override
    protected void onFirstPage(JSONObject answer) {
        searchSuggestion = answer.optString("correctedQuery");
    }

    /** The spelling the service searched for instead of the query; "" when it kept the query. */
    public String getSearchSuggestion() {
        return searchSuggestion;
    }
}
