/*
 * Turns a key function and a list into an (Int) -> Any that returns the key for the item at a
 * position. It reads items[index] and hands it, alone or together with the index, to whichever key
 * lambda type classId selects.
 * That is an item key such as SearchLambda2, or an index-and-item key such as HomeKeyLambda.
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
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(index: Int): Any = when (classId) {
        0 -> (key as (Any?) -> Any).invoke(items[index])
    1 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    2 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    3 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    4 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    5 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    6 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    7 -> (key as (Any?) -> Any).invoke(items[index])
    8 -> (key as (Any?) -> Any).invoke(items[index])
    9 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    10 -> (key as (Any?) -> Any).invoke(items[index])
    11 -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    12 -> (key as (Any?) -> Any).invoke(items[index])
    13 -> (key as (Any?) -> Any).invoke(items[index])
    else -> (key as (Any?, Any?) -> Any).invoke(index, items[index])
    }
}
