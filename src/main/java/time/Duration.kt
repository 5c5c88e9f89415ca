/*
 * Packs a duration into one Long whose low bit marks the unit, nanoseconds when 0 and milliseconds
 * when 1, with the amount held in the remaining bits. Companion helpers decode, add and format
 * such values. INFINITE and NEG_INFINITE are sentinels that the decoders map to Long.MAX_VALUE and
 * Long.MIN_VALUE.
 */
package time

import math.MathUtils
import strings.leftPad
import timeutil.durationOfMillis

abstract class Duration : Comparable<Duration> {

    companion object {
        /** Returns the total length of this duration in the given unit. */
        fun toLongIn(asBits: Long, unit: TimeUnit2): Long {
            if (asBits == INFINITE) {
                return Long.MAX_VALUE
            }
            if (asBits == NEG_INFINITE) {
                return Long.MIN_VALUE
            }
            // For example, 7 has low bit 1, so it decodes to 3 milliseconds before conversion into
            // unit.
            val value = asBits shr 1
            val bitUnit =
                if ((asBits.toInt() and 1) == 0) TimeUnit2.NANOSECONDS else TimeUnit2.MILLISECONDS
            return unit.timeUnit.convert(value, bitUnit.timeUnit)
        }

        val ZERO = 0

        val INFINITE = durationOfMillis(Long.MAX_VALUE shr 1)
        val NEG_INFINITE = durationOfMillis(-(Long.MAX_VALUE shr 1))

        fun toLongMillis(asBits: Long): Long {
            // Millisecond-tagged values skip conversion; a nanosecond value such as 15_000_000
            // decodes to 7_500_000 ns and goes through toLongIn.
            if ((asBits.toInt() and 1) == 1 && !isInfinite(asBits)) {
                return asBits shr 1

            }
            return toLongIn(asBits, TimeUnit2.MILLISECONDS)
        }
        fun isInfinite(value: Long): Boolean {
            return value == INFINITE || value == NEG_INFINITE
        }

        // Adds a nanosecond amount to a millisecond amount; a sum outside the
        // nanosecond range is clamped and stored as milliseconds instead
        fun plus(first: Long, second: Long): Long{
            val mult1 = 1000000L

            val secondMillis = second / mult1
            // For example, first 5 and second 2_500_000 give 7 whole ms with 500_000 ns left over;
            // shl binds after +, so 7_500_000 ns is shifted to 15_000_000 with low bit 0.
            val mult64: Long = first + secondMillis
            return if (-4611686018426L <= mult64 && mult64 < 4611686018427L) {
                mult64 * mult1 + (second - secondMillis * mult1) shl 1
            } else {
                // Outside that range the millisecond sum is clamped with MathUtils.coerceIn and
                // stored through durationOfMillis, and the sub-millisecond part is dropped.
                durationOfMillis(MathUtils.coerceIn(mult64, -4611686018427387903L, 4611686018427387903L))
            }
        }
        fun appendFraction(
            buf: StringBuilder,
            whole: Int,
            fractional: Int,
            multiplier: Int,
            unitSymbol: String
        ) {
            buf.append(whole)
            if (fractional != 0) {
                buf.append('.')
                val fracString = leftPad(multiplier, fractional.toString())
                // Trailing zeros are trimmed, and a kept length of 3 or more is rounded up to a
                // multiple of 3: "120000" prints "12", while "123400" prints "123400".
                var i = fracString.length
                do {
                    if (fracString[i - 1] != '0') break
                } while (--i > 0)
                if (i < 3) {
                    buf.append(fracString, 0, i)
                } else {
                    buf.append(fracString, 0, (i + 2) / 3 * 3)
                }
            }
            buf.append(unitSymbol)
        }
    }
}
