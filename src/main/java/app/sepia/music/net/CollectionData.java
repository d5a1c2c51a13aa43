/*
 * Immutable holder of a title, a subtitle and a raw songs list; the constructor keeps the caller's
 * list itself, not a copy.
 */
package app.sepia.music.net;

import app.sepia.music.data.Song;

import java.util.List;

public final class CollectionData {
    public final String title;
    public final String subtitle;
    public final List<Song> songs;

    public CollectionData(String title, String subtitle, List<Song> songs) {
        this.title = title;
        this.subtitle = subtitle;
        this.songs = songs;
    }
}
