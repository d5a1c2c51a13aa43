/*
 * Stand-in for the NewPipe extractor (stubs/): one thumbnail, read from {"url", "height"}.
 */
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps only the URL and height. NewPipe's Image also has a width and a resolution level.
 */
public final class Image {
    private final String url;
    private final int height;

    public Image(String url, int height) {
        this.url = url;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public static List<Image> listOf(JSONArray arr) {
        List<Image> out = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) out.add(new Image(o.optString("url"), o.optInt("height")));
        }
        return out;
    }
}
