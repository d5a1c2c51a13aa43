/*
 * Declares access to stored songs. Flows cover the library, liked, downloaded, most-played and
 * recent lists, plus liked ids and counts. Suspending calls look songs up by id, insert, set
 * likes, add to the library, edit metadata and record plays, and mostPlayed and recent take a row
 * limit.
 */
package app.sepia.music.data;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface SongDao {
  Object insertIgnore(Song song, Continuation $completion);

  Object byId(String id, Continuation $completion);

  Object byIds(List<String> ids, Continuation $completion);

  Flow library();

  Flow liked();

  Object likedOnce(Continuation $completion);

  Flow downloaded();

  Flow likedIds();

  Flow likedCount();

  Flow totalPlayCount();

  Flow mostPlayed(int limit);

  Flow recent(int limit);

  Object setLiked(String id, boolean liked, long updatedAt, Continuation $completion);

  Object addToLibrary(String id, Continuation $completion);

  Object updateMeta(String id, String title, String artist, String album, long durationMs, String thumb, String kind, Continuation $completion);

  Object markPlayed(String id, long playedAt, Continuation $completion);
}
