/*
 * Stand-in for the NewPipe extractor (stubs/): one video. Asks
 * GET https://www.youtube.com/youtubei/v1/player?videoId=ID and reads {"title", "author",
 * "lengthSeconds", "thumbnails", "audioStreams": [{"url", "bitrate", "format"}]}.
 */
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.NewPipe;

public class StreamExtractor {
    private static final Pattern ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/shorts/)([A-Za-z0-9_-]{11})");
    private final String url;
    /**
     * Until fetchPage succeeds, the getters read this empty object and give "", 0 or an empty
     * list, whereas NewPipe's extractors throw IllegalStateException when the page was not
     * fetched.
     */
    private JSONObject answer = new JSONObject();

    public StreamExtractor(String url) {
        this.url = url;
    }

    /**
     * Each call fetches again, while NewPipe's fetchPage does nothing once the page has been
     * fetched.
     */
    public void fetchPage() throws IOException {
        Matcher m = ID.matcher(url);
        if (!m.find()) throw new IOException("No video id in " + url);
        answer = NewPipe.fetchJson("https://www.youtube.com/youtubei/v1/player?videoId=" + m.group(1));
    }

    public List<AudioStream> getAudioStreams() {
        List<AudioStream> out = new ArrayList<>();
        JSONArray arr = answer.optJSONArray("audioStreams");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject s = arr.optJSONObject(i);
            if (s == null) continue;
            MediaFormat format = null;
            for (MediaFormat f : MediaFormat.values()) if (f.name().equals(s.optString("format"))) format = f;
            out.add(new AudioStream(s.optString("url"), format, s.optInt("bitrate")));
        }
        return out;
    }

    public String getName() {
        return answer.optString("title");
    }

    public String getUploaderName() {
        return answer.optString("author");
    }

    /** Seconds. */
    public long getLength() {
        return answer.optLong("lengthSeconds");
    }

    public List<Image> getThumbnails() {
        return Image.listOf(answer.optJSONArray("thumbnails"));
    }
}
