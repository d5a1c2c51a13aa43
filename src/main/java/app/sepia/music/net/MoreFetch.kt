/*
 * Fetches the search page after the session's stored link and advances the session, so repeated
 * calls walk the pages in order.
 */
package app.sepia.music.net

/**
 * "Load more" — next search page via the session's next link.
 */
internal class MoreFetch(
  internal val session: SearchSession,
  internal val source: MusicSource,

  ) {
  suspend operator fun invoke(): List<Item> {
    val next = session.next ?: return emptyList()
    val page = session.extractor.getPage(next)
    session.next = page.nextPage
    return page.items.mapNotNull { source.toItem(it, session.kind) }
  }
}
