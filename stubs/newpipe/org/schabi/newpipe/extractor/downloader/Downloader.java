/*
 * Stand-in for the NewPipe extractor (stubs/): what the app implements to carry the extractor's
 * HTTP requests (net/NpDownloader.kt).
 */
package org.schabi.newpipe.extractor.downloader;

import java.io.IOException;

public abstract class Downloader {
    public abstract Response execute(Request request) throws IOException;
}
