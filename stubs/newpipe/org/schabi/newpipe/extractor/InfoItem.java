/*
 * Stand-in for the NewPipe extractor (stubs/): an item of a result list, read from an answer's
 * {"type": "stream" | "playlist" | "channel", "name", "url", "thumbnails", ...}.
 */
package org.schabi.newpipe.extractor;

import java.util.List;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public abstract class InfoItem {
    private final String name;
    private final String url;
    private final List<Image> thumbnails;

    protected InfoItem(JSONObject o) {
        name = o.optString("name");
        url = o.optString("url");
        thumbnails = Image.listOf(o.optJSONArray("thumbnails"));
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }

    /** The item of the answer's type; an unknown type gives null. */
    public static InfoItem fromJson(JSONObject o) {
        switch (o.optString("type")) {
            case "stream": return new StreamInfoItem(o);
            case "playlist": return new PlaylistInfoItem(o);
            case "channel": return new ChannelInfoItem(o);
            default: return null;
        }
    }
}
