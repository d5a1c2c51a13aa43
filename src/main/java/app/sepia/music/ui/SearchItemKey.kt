/*
 * Turns a key function and a list into an (Int) -> Any that returns the key for the item at a
 * position. It reads items[index] and hands it, alone or together with the index, to whichever key
 * lambda type classId selects.
 */
package app.sepia.music.ui

class SearchItemKey(
    private val key: kotlin.Function<*>,
    private val items: List<Any?>,
    private val classId: Int,
) : kotlin.jvm.functions.Function1<Int, Any> {
    /**
     * classId must match the real type of key, or the cast throws ClassCastException. An index
     * outside items also throws.
     */
    override operator fun invoke(index: Int): Any = when (classId) {
        0 -> (key as SearchKeyLambda).invoke(items[index])
    1 -> (key as HomeKeyLambda).invoke(items[index])
    2 -> (key as HomeIndexedKeyLambda).invoke(index, items[index])
    3 -> (key as HomeIndexedKeyLambda).invoke(index, items[index])
    4 -> (key as HomeKeyLambda).invoke(items[index])
    5 -> (key as HomeKeyLambda).invoke(items[index])
    6 -> (key as HomeKeyLambda).invoke(items[index])
    7 -> (key as SearchKeyLambda).invoke(items[index])
    8 -> (key as SearchKeyLambda).invoke(items[index])
    9 -> (key as HomeIndexedKeyLambda).invoke(index, items[index])
    10 -> (key as SearchKeyLambda).invoke(items[index])
    11 -> (key as HomeIndexedKeyLambda).invoke(index, items[index])
    12 -> (key as SearchKeyLambda).invoke(items[index])
    13 -> (key as SearchKeyLambda).invoke(items[index])
    else -> (key as HomeIndexedKeyLambda).invoke(index, items[index])
    }
}
