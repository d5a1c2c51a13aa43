/*
 * Stand-in for the NewPipe extractor (stubs/): the answer to a Request.
 */
package org.schabi.newpipe.extractor.downloader;

import java.util.List;
import java.util.Map;

public final class Response {
    private final int responseCode;
    private final String responseBody;

    /**
     * The message, headers and latest URL are ignored here, while NewPipe's Response keeps them.
     */
    public Response(int responseCode, String responseMessage, Map<String, List<String>> responseHeaders,
                    String responseBody, String latestUrl) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
    }

    public int responseCode() {
        return responseCode;
    }

    public String responseBody() {
        return responseBody;
    }
}
