/*
 * Turns a value into a hex command string: prefix, function, a strength byte and a fixed tail.
 * Invalid settings yield null.
 */
package com.ixvatra.moneu.utils.audio

import java.util.Locale
import kotlin.math.floor
import kotlin.math.min

data class AudioCommandConfig(
    val prefix: String,
    val function: String,
    val minimum: Int,
    val maximum: Int,
    val step: Double,
) {
    val valid: Boolean
        get() = prefix.matches(HEX_BYTE) &&
            function.matches(HEX_BYTE) &&
            minimum in 0..255 &&
            maximum in 1..255 &&
            minimum < maximum &&
            step.isFinite() &&
            step > 0 &&
            step <= 255

    fun command(value: Int): String? {
        if (!valid) return null
        if (value <= 0) return prefix + function + "0000"
        // Values above 100 count as 100. For example, minimum 10, step 1.5 and value 50 give
        // floor(85), which is 0x55. The result is clamped to maximum.
        val strength = floor(minimum + min(value, 100) * step).coerceIn(
            minimum.toDouble(),
            maximum.toDouble(),
        ).toInt()
        return prefix + function + "%02X".format(Locale.ROOT, strength) + "05"
    }

    companion object {
        private val HEX_BYTE = Regex("[0-9a-fA-F]{2}")
    }
}
