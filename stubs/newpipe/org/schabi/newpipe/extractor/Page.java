/*
 * Stand-in for the NewPipe extractor (stubs/): a cursor to a further page of a list, held as the
 * URL that asks for it.
 */
package org.schabi.newpipe.extractor;

public final class Page {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
