/*
 * Stand-in for the NewPipe extractor (stubs/): the service asks for a captcha (the app's
 * Downloader throws it on HTTP 429).
 */
package org.schabi.newpipe.extractor.exceptions;

import java.io.IOException;

public class ReCaptchaException extends IOException {
    public ReCaptchaException(String message, String url) {
        super(message + " (" + url + ")");
    }
}
