/*
 * Stand-in for the NewPipe extractor (stubs/): the language and country of requests; the app only
 * names the type (YoutubeParsingHelper's user agents take one).
 */
package org.schabi.newpipe.extractor.localization;

public final class Localization {
}
