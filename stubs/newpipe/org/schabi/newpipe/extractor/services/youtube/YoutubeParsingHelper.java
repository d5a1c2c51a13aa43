/*
 * Stand-in for the NewPipe extractor (stubs/): the user agents of YouTube's app clients, which the
 * app looks up by name (MusicSource.extractorUa) for the c=ANDROID... / c=IOS stream URLs.
 */
package org.schabi.newpipe.extractor.services.youtube;

import org.schabi.newpipe.extractor.localization.Localization;

public final class YoutubeParsingHelper {
    private YoutubeParsingHelper() {}

    public static String getAndroidUserAgent(Localization localization) {
        return "com.google.android.youtube/19.28.35 (Linux; U; Android 14; en_US) gzip";
    }

    public static String getIosUserAgent(Localization localization) {
        return "com.google.ios.youtube/19.28.1 (iPhone16,2; U; CPU iOS 17_5_1 like Mac OS X; en_US)";
    }
}
