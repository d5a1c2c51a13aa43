/*
 * Stand-in for the NewPipe extractor (stubs/): the container of an audio stream.
 */
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    M4A, WEBMA, MP3, FLAC
}
