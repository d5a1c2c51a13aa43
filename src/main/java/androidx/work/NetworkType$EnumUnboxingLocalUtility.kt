/*
 * Gathers small static helpers: string concatenation shortcuts, single-entry header maps, a nested
 * JSON lookup and paired map inserts. It also applies Compose node setters, writes warning logs
 * and runs null checks on int codes where 0 stands for null. Two functions give names to the int
 * codes 1 to 6 of two separate sets of states.
 */
package androidx.work

import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.ui.node.ComposeUiNode
import androidx.media3.common.util.Log

import com.grack.nanojson.JsonObject

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import kotlin.jvm.internal.Intrinsics

@Suppress("ktlint:standard:property-naming")
object `NetworkType$EnumUnboxingLocalUtility` {
    /**
     * Applies the measure policy through composer1 and the composition locals through composer2.
     * It then returns the composite-key-hash setter for the caller to apply.
     */
    @JvmStatic
    fun m(
        composer1: ComposerImpl,
        columnMeasurePolicy: ColumnMeasurePolicy?,
        composer2: ComposerImpl,
        persistentCompositionLocalMap: PersistentCompositionLocalMap?
    ): ComposeUiNode.(Int) -> Unit {
        AnchoredGroupPath.set_impl(
            composer1,
            columnMeasurePolicy,
            ComposeUiNode.Companion.SetMeasurePolicy
        )
        AnchoredGroupPath.set_impl(
            composer2,
            persistentCompositionLocalMap,
            ComposeUiNode.Companion.SetResolvedCompositionLocals
        )
        return ComposeUiNode.Companion.SetCompositeKeyHash
    }

    @JvmStatic
    fun `m$1`(a: String, b: String): String = a + b

    /**
     * Walks four levels down: json[key1][key2][key3][key4].
     */
    @JvmStatic
    fun m(json: JsonObject, key1: String, key2: String, key3: String, key4: String): JsonObject = json.getObject(key1).getObject(key2).getObject(key3).getObject(key4)

    @JvmStatic
    fun `m$1`(value: List<*>): Map<String, List<*>> =
        mapOf(
            Pair("User-Agent", value)
        )

    @JvmStatic
    fun m(a: Int, b: String): String = a.toString() + b

    @JvmStatic
    fun `m$1`(a: Int, map: HashMap<Int, String>, b: String, c: Int, d: String) {
        map[a] = b
        map[c] = d
    }

    @JvmStatic
    fun m(a: Any?, b: String): String = StringBuilder(b).append(a).toString()

    @JvmStatic
    fun m(a: String, b: Long): String = StringBuilder(a).append(b).toString()

    @JvmStatic
    fun m(a: String, b: String): String = StringBuilder(a).append(b).toString()

    @JvmStatic
    fun m(a: String, b: String, c: String): String = a + b + c

    @JvmStatic
    fun m(a: String, b: String, c: String, d: String): String = StringBuilder(a).append(b).append(c).append(d).toString()

    @JvmStatic
    fun m(newImpl: Any, getter: ArrayList<Any?>, element: Any?, newArrayList: ArrayList<Any?>): List<Any?> {
        // Throws IllegalArgumentException when newImpl is null. It adds element to getter and
        // returns a read-only view of newArrayList, which is not copied.
        requireNotNull(newImpl)
        getter.add(element)
        val unmodifiableList: List<Any?> = Collections.unmodifiableList(newArrayList)
        return unmodifiableList
    }

    @JvmStatic
    fun m(value: List<*>): Map<String, List<*>> =
        mapOf(
            Pair("Range", value)
        )

    @JvmStatic
    fun m(a: Int, b: String, c: String) {
        // Logs b followed by a as a warning under tag c.
        Log.w(c, StringBuilder(b).append(a).toString())
    }

    @JvmStatic
    fun m(a: Int, map: HashMap<String, Int>, b: String, c: Int, d: String) {
        // Maps both strings to ints. If b equals d, c overwrites a.
        map[b] = a
        map[d] = c
    }

    @JvmStatic
    fun m_2(a: String, b: String, c: String) {
        // Logs a followed by b as a warning under tag c.
        Log.w(c, StringBuilder(a).append(b).toString())
    }

    @JvmStatic
    fun m(a: Int, disappearingItemsSize: Int, i: Int, size: Int, b: Int): Int =
        maxOf(((a * disappearingItemsSize) / i + size), b)

    // An unboxed value of 0 stands for null
    @JvmStatic
    fun m(a: Int) {
        if (a == 0) {
            // Throws NullPointerException when the code is 0.
            Intrinsics.throwJavaNpe()
        }
    }

    @JvmStatic
    fun m_3(a: Int, b: String) {
        if (a == 0) {
            // With a null value this always throws, naming b as the parameter.
            Intrinsics.checkNotNullParameter(null, b)
        }
    }

    /**
     * True for 3, 4 and 6, which stringValueOf$1 names SUCCEEDED, FAILED and CANCELLED.
     */
    @JvmStatic
    fun _isFinished(a: Int): Boolean = (a == 3 || a == 4 || a == 6)

    @JvmStatic
    fun stringValueOf(a: Int): String =
        when (a) {
            1 -> "NOT_REQUIRED"
            2 -> "CONNECTED"
            3 -> "UNMETERED"
            4 -> "NOT_ROAMING"
            5 -> "METERED"
            6 -> "TEMPORARILY_UNMETERED"
            else -> "null"
        }

    @JvmStatic
    fun `stringValueOf$1`(a: Int): String =
        when (a) {
            1 -> "ENQUEUED"
            2 -> "RUNNING"
            3 -> "SUCCEEDED"
            4 -> "FAILED"
            5 -> "BLOCKED"
            6 -> "CANCELLED"
            else -> "null"
        }
}
