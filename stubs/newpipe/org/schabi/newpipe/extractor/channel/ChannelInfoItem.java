/*
 * Stand-in for the NewPipe extractor (stubs/): a channel (artist) in search results.
 */
package org.schabi.newpipe.extractor.channel;

import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;

public class ChannelInfoItem extends InfoItem {
    public ChannelInfoItem(JSONObject o) {
        super(o);
    }
}
