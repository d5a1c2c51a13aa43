/*
 * Returns a handler that opens a Songs destination, passing the group's first value twice.
 */
package app.sepia.music.ui

fun openGroup(kind: String, act: SepiaRootActions, group: Pair<String, *>): () -> Unit = {
    act.open(Dest.Songs(kind, group.first, group.first))
}
