/*
 * Every classId takes the same path. Indexing throws for an out-of-range index, and the result is
 * always null.
 */
package app.sepia.music.ui

// Content type for indexed queue items: touches the item and yields no type
class QueueItemKeyLambda(private val classId: Int, private val items: List<Any?>) : kotlin.jvm.functions.Function1<Int, Any?> {
	override fun invoke(index: Int): Any? {
		when (classId) {
			0, 1, 2, 3, 4, 5 -> {
				items[index]
				return null
			}
			else -> {
				items[index]
				return null
			}
		}
	}
}
