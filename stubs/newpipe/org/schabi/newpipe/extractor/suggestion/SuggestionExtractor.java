/*
 * Stand-in for the NewPipe extractor (stubs/): search suggestions. Asks
 * GET https://suggestqueries-clients6.youtube.com/complete/search?client=youtube&ds=yt&q=Q
 * and reads {"suggestions": ["...", ...]}.
 */
package org.schabi.newpipe.extractor.suggestion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.schabi.newpipe.extractor.NewPipe;

/**
 * NewPipe's class is abstract and subclassed per service, but this stub always asks YouTube.
 */
public final class SuggestionExtractor {
    public List<String> suggestionList(String query) throws IOException {
        JSONArray arr = NewPipe.fetchJson("https://suggestqueries-clients6.youtube.com/complete/search?client=youtube&ds=yt&q="
            + NewPipe.encode(query)).optJSONArray("suggestions");
        List<String> out = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) out.add(arr.optString(i));
        return out;
    }
}
