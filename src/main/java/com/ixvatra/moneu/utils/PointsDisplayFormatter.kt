/*
 * Formats an Int balance for display. Values below 10,000 in absolute size use the default
 * locale's grouped integer form. Larger values are divided by a thousand, million or billion,
 * rounded half-up to one decimal, and suffixed K, M or B. If rounding reaches 1000, the value
 * moves up one unit. The sign is re-added in front of the compact form.
 */
package com.ixvatra.moneu.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * 积分余额展示格式化：过大时用 K/M/B 缩写。
 */
object PointsDisplayFormatter {

    fun formatCompact(value: Int): String {
        val n = value.toLong()
        // Working in Long lets Int.MIN_VALUE be negated without overflow.
        val absN = if (n < 0) -n else n
        if (absN < 10_000L) {
            // For example, 9999 prints "9,999" in a US locale; the grouping follows the device
            // locale.
            return NumberFormat.getIntegerInstance().format(value)
        }
        val unit: Long
        val suffix: String
        when {
            absN < 1_000_000L -> {
                unit = 1_000L
                suffix = "K"
            }
            absN < 1_000_000_000L -> {
                unit = 1_000_000L
                suffix = "M"
            }
            else -> {
                unit = 1_000_000_000L
                suffix = "B"
            }
        }
        // For example, 12,345 becomes 12.3 and prints "12.3K", while 15,000 prints "15K".
        var scaled = BigDecimal.valueOf(absN.toDouble()).divide(
            BigDecimal.valueOf(unit),
            1,
            RoundingMode.HALF_UP,
        )
        var finalSuffix = suffix
        // For example, 999,950 rounds to 1000.0K, so it is recomputed as 1.0 and prints "1M". B is
        // the top unit, and Int.MAX_VALUE prints "2.1B".
        if (scaled >= BigDecimal.valueOf(1000) && finalSuffix != "B") {
            // 避免 K 档出现 1000K / M 档出现 1000M
            val nextUnit = unit * 1000
            finalSuffix = when (finalSuffix) {
                "K" -> "M"
                "M" -> "B"
                else -> finalSuffix
            }
            scaled = BigDecimal.valueOf(absN.toDouble()).divide(
                BigDecimal.valueOf(nextUnit),
                1,
                RoundingMode.HALF_UP,
            )
        }
        return if (value < 0) {
            "-${compactFormat.format(scaled)}$finalSuffix"
        } else {
            "${compactFormat.format(scaled)}$finalSuffix"
        }
    }

    /** 最多保留一位小数，整数时不显示「.0」 */
    private val compactFormat = DecimalFormat(
        "0.#",
        DecimalFormatSymbols(Locale.US).apply {},
    ).apply {
        roundingMode = RoundingMode.HALF_UP
    }

    private const val THOUSAND = 1_000L
    private const val MILLION = 1_000_000L
    private const val BILLION = 1_000_000_000L
}
