/*
 * Reads an item by position for a lazy list callback and always answers null, whatever classId is.
 * Every branch casts the index to Number, truncates it to Int and reads items at that position,
 * discarding the element.
 */
package app.sepia.music.ui

// Content type lookup for lazy list items: every item maps to a null content type.
private class MixesRowItemsLambda(private val items: List<Any?>, private val classId: Int) : Function1<Any?, Any?> {
/**
 * index must be a Number: a Long or Double is narrowed by toInt, e.g. 3.9 becomes 3, and a
 * non-Number throws ClassCastException.
 */
override fun invoke(index: Any?): Any? {
// All ids, including unknown ones that reach else, behave the same; classId never changes the
// result.
when (classId) {
                                        // An index outside 0 until items.size throws
                                        // IndexOutOfBoundsException here, so the range is still
                                        // checked even though the value is dropped.
                                        0 -> items[(index as Number).toInt()]
                                        1 -> items[(index as Number).toInt()]
                                        2 -> items[(index as Number).toInt()]
                                        3 -> items[(index as Number).toInt()]
                                        4 -> items[(index as Number).toInt()]
                                        5 -> items[(index as Number).toInt()]
                                        6 -> items[(index as Number).toInt()]
                                        7 -> items[(index as Number).toInt()]
                                        8 -> items[(index as Number).toInt()]
                                        9 -> items[(index as Number).toInt()]
                                        10 -> items[(index as Number).toInt()]
                                        11 -> items[(index as Number).toInt()]
                                        12 -> items[(index as Number).toInt()]
                                        13 -> items[(index as Number).toInt()]
                                        14 -> items[(index as Number).toInt()]
                                        15 -> items[(index as Number).toInt()]
                                        16 -> items[(index as Number).toInt()]
                                        17 -> items[(index as Number).toInt()]
                                        18 -> items[(index as Number).toInt()]
                                        19 -> items[(index as Number).toInt()]
                                        20 -> items[(index as Number).toInt()]
                                        21 -> items[(index as Number).toInt()]
                                        22 -> items[(index as Number).toInt()]
                                        23 -> items[(index as Number).toInt()]
                                        24 -> items[(index as Number).toInt()]
                                        25 -> items[(index as Number).toInt()]
                                        26 -> items[(index as Number).toInt()]
                                        27 -> items[(index as Number).toInt()]
                                        // get is the same call as the bracket form used by the
                                        // other branches.
                                        28 -> items.get((index as Number).toInt())

                                        else -> items[(index as Number).toInt()]
                                    }
// Null is returned only after the lookup succeeds; with an empty items list, no index reaches this
// line.
return null
}
}
