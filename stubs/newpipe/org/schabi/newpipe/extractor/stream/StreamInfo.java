/*
 * Stand-in for the NewPipe extractor (stubs/): a video's name, uploader, length (seconds) and
 * thumbnails, read through a StreamExtractor.
 */
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.List;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.StreamingService;

/**
 * getInfo declares only IOException here, whereas NewPipe's StreamInfo.getInfo also declares
 * ExtractionException.
 */
public final class StreamInfo {
    private final String name;
    private final String uploaderName;
    private final long duration;
    private final List<Image> thumbnails;

    private StreamInfo(StreamExtractor ex) {
        name = ex.getName();
        uploaderName = ex.getUploaderName();
        duration = ex.getLength();
        thumbnails = ex.getThumbnails();
    }

    public static StreamInfo getInfo(StreamingService service, String url) throws IOException {
        StreamExtractor ex = service.getStreamExtractor(url);
        ex.fetchPage();
        return new StreamInfo(ex);
    }

    public String getName() {
        return name;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public long getDuration() {
        return duration;
    }

    public List<Image> getThumbnails() {
        return thumbnails;
    }
}
