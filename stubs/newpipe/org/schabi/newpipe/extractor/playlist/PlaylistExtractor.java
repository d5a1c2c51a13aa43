/*
 * Stand-in for the NewPipe extractor (stubs/): a playlist, album or radio mix, named by the list=
 * parameter of its link. Asks GET https://{host of the link}/youtubei/v1/browse?list=L[&continuation=C]
 * and reads {"title", "author", "items", "continuation"}.
 */
package org.schabi.newpipe.extractor.playlist;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class PlaylistExtractor extends ListExtractor<StreamInfoItem> {
    private static final Pattern LIST = Pattern.compile("[?&]list=([^&#]+)");
    private final String url;
    private String name = "";
    private String uploaderName = "";

    public PlaylistExtractor(String url) {
        super(StreamInfoItem.class);
        this.url = url;
    }

    @Override
    protected String pageUrl(String continuation) {
        Matcher m = LIST.matcher(url);
        if (!m.find()) throw new IllegalArgumentException("Not a playlist link: " + url);
        String host = url.contains("music.youtube.com") ? "music.youtube.com" : "www.youtube.com";
        return "https://" + host + "/youtubei/v1/browse?list=" + m.group(1)
            + (continuation == null ? "" : "&continuation=" + NewPipe.encode(continuation));
    }

    @Override
    protected void onFirstPage(JSONObject answer) {
        name = answer.optString("title");
        uploaderName = answer.optString("author");
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
