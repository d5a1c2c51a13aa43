/*
 * Abstract Room database that hands out one DAO per stored area: accounts, downloads, history,
 * playlists, podcasts, search and songs.
 */
package app.sepia.music.data;

import androidx.room.RoomDatabase;

public abstract class AppDb extends RoomDatabase {
    public static final int $stable = 0;

    public abstract AccountDao accounts();

    public abstract DownloadDao downloads();

    public abstract HistoryDao history();

    public abstract PlaylistDao playlists();

    public abstract PodcastDao podcasts();

    public abstract SearchDao search();

    public abstract SongDao songs();
}
