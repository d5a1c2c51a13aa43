/*
 * Immutable holder of a title, a subtitle and a raw songs list; the constructor keeps the caller's
 * list itself, not a copy.
 */
package app.sepia.music.net;

import java.util.ArrayList;

public final class CollectionData {
    public final String title;
    public final String subtitle;
    public final ArrayList songs;

    public CollectionData(String title, String subtitle, ArrayList songs) {
        this.title = title;
        this.subtitle = subtitle;
        this.songs = songs;
    }
}
