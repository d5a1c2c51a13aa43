/*
 * Tries two YouTube resolvers in an order chosen by the attempt count and whether a custom URL is
 * set, and returns the first one that succeeds.
 */
package app.sepia.music.net

/** One deferred YouTube attempt (Piped after enough NewPipe failures, or NewPipe). */
internal class YtDeferred(
  internal val attempt: Int,
  internal val hasCustom: Boolean,
  internal val source: MusicSource,
  internal val id: String,

  ) {
  suspend operator fun invoke(): Resolved = if (attempt >= 3 && hasCustom) {
    runCatching { source.viaPiped(id) }.getOrElse { source.viaNewPipe(attempt, id) }
  } else {
    runCatching { source.viaNewPipe(attempt, id) }.getOrElse {
      // Without a custom Piped URL, the NewPipe exception is rethrown unchanged.
      if (hasCustom) source.viaPiped(id) else throw it
    }
  }
}
