/*
 * Stand-in for the NewPipe extractor (stubs/): a playlist or album in search results.
 */
package org.schabi.newpipe.extractor.playlist;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;

public class PlaylistInfoItem extends InfoItem {
    private final String uploaderName;

    public PlaylistInfoItem(JSONObject o) {
        super(o);
        uploaderName = o.optString("uploaderName");
    }

    public String getUploaderName() {
        return uploaderName;
    }
}
