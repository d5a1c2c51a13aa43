/*
 * Stand-in for the NewPipe extractor (stubs/): a video or song in a result list; duration in
 * seconds.
 */
package org.schabi.newpipe.extractor.stream;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;

public class StreamInfoItem extends InfoItem {
    private final String uploaderName;
    private final long duration;

    public StreamInfoItem(JSONObject o) {
        super(o);
        uploaderName = o.optString("uploaderName");
        duration = o.optLong("duration", -1);
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getDuration() {
        return duration;
    }
}
