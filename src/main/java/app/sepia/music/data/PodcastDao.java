/*
 * Declares suspend-style save and remove calls plus observable Flow reads of saved podcasts keyed
 * by trackId.
 */
package app.sepia.music.data;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface PodcastDao {
    Object save(SavedPodcast podcast, Continuation continuation);

    Object remove(String trackId, Continuation continuation);

    Flow all();

    Flow count();

    Flow isSavedFlow(String trackId);
}
