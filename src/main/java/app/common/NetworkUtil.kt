/*
 * Groups stateless static helpers, exposed to Java through @JvmStatic: code-to-label lookups,
 * small arithmetic, string building, map filling and wrappers that format a message and hand it to
 * a logger. None of them keeps state of its own, so they can be called in any order. The
 * file-level suppression silences visibility errors so that members not normally accessible can be
 * referenced.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.common

import actions.BooleanAction
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.utils.io.core.prematureEndOfStream
import kotlinx.coroutines.flow.noImpl
import support.CodeValidator
import support.CommandListFactory
import unreachable.UnreachableError

object NetworkUtil {

    @JvmStatic
    fun getNetworkTypeName(i : Int): String {
        // Several codes share one label, e.g. 5, 6 and 7 all give telecom3G; any value outside
        // 1..16 throws NullPointerException.
        return when (i) {
            1 -> "WIFI"
            2 -> "unicom2G"
            3 -> "mobile2G"
            4 -> "telecom2G"
            5,
            6,
            7 -> "telecom3G"

            8,
            9 -> "unicom3G"

            10 -> "LTE"
            11 -> "IDEN"
            12 -> "HSUPA"
            13 -> "HSPA"
            14 -> "HSPAP"
            15 -> "5G"
            16 -> "none"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun indexOfStep(step: Int): Int {
        // Maps multiples of 8 from -16 to 48 onto 1..9 in order, e.g. 24 gives 6; every other
        // step, including a non-multiple such as 4, gives 10.
        return when (step) {
            -16 -> 1
            -8 -> 2
            0 -> 3
            8 -> 4
            16 -> 5
            24 -> 6
            32 -> 7
            40 -> 8
            48 -> 9
            else -> 10
        }
    }

    @JvmStatic
    fun addAndSum(packet: com.netease.nimlib.push.packet.c.f_2, list: MutableList<Any?>, base: Int, offset: Int): Int {
        // Adding the value derived from packet to list is a side effect only; the returned sum
        // does not depend on it.
        list.add(com.netease.nimlib.push.packet.c.d_2.a(packet))
        return base + offset
    }

    @JvmStatic
    fun multiplyAdd(value: Long, factor: Long, first: Long, second: Long): Long {
        // Evaluated as (value * factor) + first + second with silent Long overflow wrapping, e.g.
        // 3, 4, 1, 2 gives 15.
        return value * factor + first + second
    }

    // noImpl() never returns; the returned error only marks the unreachable path
    @JvmStatic
    fun noImplError(): UnreachableError {
        noImpl()
        return UnreachableError()
    }

    // prematureEndOfStream() never returns; the returned error only marks the unreachable path
    @JvmStatic
    fun prematureEndError(size: Int): UnreachableError {
        prematureEndOfStream(size)
        return UnreachableError()
    }

    @JvmStatic
    fun getFromEnd(offset: Int, list: ArrayList<*>): Any? {
        // offset counts back from the end: 1 gives the last element, while 0 or an offset above
        // size throws IndexOutOfBoundsException.
        return list[list.size - offset]
    }

    @JvmStatic
    fun concatInt(value: Int, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun concatLong(value: Long, prefix: String): String {
        return StringBuilder(prefix).append(value).toString()
    }

    @JvmStatic
    fun formatPair(prefix: String, first: Int, second: Int, separator: String?, suffix: String?): String {
        // A null separator or suffix is appended as the text null, e.g. ("p", 1, 2, null, ")")
        // gives p1null2).
        return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString()
    }

    @JvmStatic
    fun concatTwo(first: String?, second: String?): String {
        // Kotlin string concatenation turns a null operand into the text null, so (null, "x")
        // gives nullx.
        return first + second
    }

    @JvmStatic
    fun concatThree(first: String?, second: String?, third: String?): String {
        return first + second + third
    }

    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, first: String, second: String?): String {
        // Mutates the caller's builder, so the returned string also includes whatever it already
        // held.
        builder.append(first.toString())
        builder.append(second)
        return builder.toString()
    }

    @JvmStatic
    fun builderPair(prefix: String, first: Int, second: Int, separator: String?, suffix: String?): StringBuilder {
        return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)
    }

    @JvmStatic
    fun builderOf(first: String, second: String?, third: String?): StringBuilder {
        return StringBuilder(first).append(second).append(third)
    }

    @JvmStatic
    fun validateAll(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
        // Validates in argument order; if a call throws, the later arguments are not checked.
        CodeValidator.validate(first)
        CodeValidator.validate(second)
        CodeValidator.validate(third)
        CodeValidator.validate(fourth)
        CodeValidator.validate(fifth)
    }

    @JvmStatic
    fun logInt(value: Int, prefix: String, tag: String?) {
        // Builds prefix followed by value, e.g. (5, "n=") gives n=5, and passes it with tag to
        // CommandListFactory.v.
        CommandListFactory.v(tag, StringBuilder(prefix).append(value).toString())
    }

    @JvmStatic
    fun putPair(value: Int, map: HashMap<String?, Int>, key: String?, otherValue: Int, otherKey: String?) {
        // key is written before otherKey, so when both keys are equal the map ends up holding
        // otherValue.
        map.put(key, value)
        map.put(otherKey, otherValue)
    }

    @JvmStatic
    fun logLong(value: Long, prefix: String, tag: String?) {
        com.netease.nimlib.log.c.b.a_2.d(tag, StringBuilder(prefix).append(value).toString())
    }

    @JvmStatic
    fun executeConfigured(action: BooleanAction, builder: HttpRequestBuilder, statementBuilder: HttpRequestBuilder, client: HttpClient) {
        action.invoke(builder)
        HttpStatement(statementBuilder, client)
        kotlin.jvm.internal.k.l()
        throw NullPointerException()
    }

    @JvmStatic
    fun execute(builder: HttpRequestBuilder, client: HttpClient) {
        HttpStatement(builder, client)
        kotlin.jvm.internal.k.l()
        throw NullPointerException()
    }

    @JvmStatic
    fun failIfNotNull(value: Any?) {
        // Null returns normally; any non-null value throws ClassCastException.
        if (value != null) {
            throw ClassCastException()
        }
    }

    @JvmStatic
    fun logString(prefix: String, value: String?, tag: String?) {
        CommandListFactory.v(tag, StringBuilder(prefix).append(value).toString())
    }

    @JvmStatic
    fun logBoolean(prefix: String, tag: String?, value: Boolean) {
        com.netease.nimlib.log.c.b.a_2.d(tag, StringBuilder(prefix).append(value).toString())
    }

    @JvmStatic
    fun appendLong(builder: StringBuilder, prefix: String?, value: Long, suffix: String?) {
        builder.append(prefix)
        // Appends to the caller's builder in place and returns nothing; a null prefix or suffix
        // becomes the text null.
        builder.append(value)
        builder.append(suffix)
    }

    @JvmStatic
    fun requestTypeName(i: Int): String {
        // 1 gives REQUEST, 2 gives RESPONSE, and any other value gives the literal string null
        // rather than a null reference.
        if (i != 1) {
            if (i != 2) {
                return "null"
            }
            return "RESPONSE"
        }
        return "REQUEST"
    }
}
