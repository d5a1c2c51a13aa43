/*
 * Declares reading recent searches as a Flow, plus suspending put, deleteById and clear writes.
 */
package app.sepia.music.data;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface SearchDao {
  Flow recent();

  Object put(SearchEntry entry, Continuation $completion);

  Object deleteById(String id, Continuation $completion);

  Object clear(Continuation $completion);
}
