/*
 * Stand-in for the NewPipe extractor (stubs/): one audio stream of a video, read from
 * {"url", "bitrate" (kbps), "format" (a MediaFormat name, or absent)}.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public final class AudioStream {
    private final String content;
    private final MediaFormat format;
    private final int averageBitrate;

    public AudioStream(String content, MediaFormat format, int averageBitrate) {
        this.content = content;
        this.format = format;
        this.averageBitrate = averageBitrate;
    }

    /** The stream's URL. */
    public String getContent() {
        return content;
    }

    public MediaFormat getFormat() {
        return format;
    }

    /** kbps. */
    public int getAverageBitrate() {
        return averageBitrate;
    }
}
