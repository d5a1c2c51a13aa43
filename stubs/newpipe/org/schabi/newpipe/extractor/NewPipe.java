/*
 * Stand-in for the NewPipe extractor (stubs/): holds the Downloader that the app hands to init and
 * fetches the JSON answers of the stand-in protocol through it. The protocol is the one
 * stubs/server.py answers under the YouTube hosts (see the README).
 */
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;

public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {}

    public static void init(Downloader d) {
        downloader = d;
    }

    /** GETs url through the Downloader; a non-2xx answer throws with the answer's "error" text. */
    public static JSONObject fetchJson(String url) throws IOException {
        if (downloader == null) throw new IllegalStateException("NewPipe.init was not called");
        Response r = downloader.execute(new Request("GET", url, Collections.emptyMap(), null));
        JSONObject o;
        try {
            o = new JSONObject(r.responseBody() == null ? "" : r.responseBody());
        } catch (JSONException e) {
            throw new IOException("HTTP " + r.responseCode() + ", not JSON, from " + url);
        }
        if (r.responseCode() / 100 != 2) {
            throw new IOException(o.optString("error", "HTTP " + r.responseCode()) + " (" + url + ")");
        }
        return o;
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
