/*
 * Decides which characters a name may contain: letters, digits, space separators, combining marks,
 * and seven punctuation categories. isValid checks a whole string and rejects blank input.
 * inputFilter strips disallowed characters while the user types, and installOn appends that filter
 * to an EditText without removing its existing filters.
 */
package com.ixvatra.moneu.utils

import android.text.InputFilter
import android.widget.EditText

/**
 * 称呼输入格式校验
 * 允许：字母、数字、空格（Zs）、组合标记（Mn/Me/Mc）及各类标点（Pd/Ps/Pe/Pc/Po/Pi/Pf）
 */
object NameInputValidator {

    /**
     * Iterating code points checks a surrogate pair as one character; emoji are symbols and fail.
     * A whitespace-only value is rejected by isBlank even though spaces are allowed.
     */
    fun isValid(value: String): Boolean =
        !value.isBlank() && value.codePoints().allMatch { isAllowedCodePoint(it) }

    val inputFilter: InputFilter = InputFilter { source, start, end, _, _, _ ->
        val insert = source.subSequence(start, end).toString()
        if (insert.codePoints().allMatch { isAllowedCodePoint(it) }) {
            // Returning null tells the InputFilter framework to keep the inserted text unchanged.
            null
        } else {
            // Keeps only the allowed code points, so pasting "ab$c" inserts "abc" because "$" is a
            // currency symbol.
            insert.codePoints()
                .filter { isAllowedCodePoint(it) }
                .collect(
                    { StringBuilder() },
                    { builder, cp -> builder.appendCodePoint(cp) },
                    { builder, other -> builder.append(other) }
                )
                .toString()
        }
    }

    fun installOn(editText: EditText) {
        val previous = editText.filters.toList()
        // An identity check stops repeated installs from stacking the same filter.
        if (previous.any { it === inputFilter }) return
        editText.filters = previous.toTypedArray() + inputFilter
    }

    private fun isAllowedCodePoint(cp: Int): Boolean {
        if (Character.isLetterOrDigit(cp)) return true
        // SPACE_SEPARATOR covers the ordinary space but not tab or newline, which are control
        // characters and are rejected.
        if (Character.getType(cp) == Character.SPACE_SEPARATOR.toInt()) return true
        return when (Character.getType(cp)) {
            Character.NON_SPACING_MARK.toInt(),
            Character.ENCLOSING_MARK.toInt(),
            Character.COMBINING_SPACING_MARK.toInt(),
            Character.INITIAL_QUOTE_PUNCTUATION.toInt(),
            Character.FINAL_QUOTE_PUNCTUATION.toInt(),
            Character.DASH_PUNCTUATION.toInt(),
            Character.START_PUNCTUATION.toInt(),
            Character.END_PUNCTUATION.toInt(),
            Character.CONNECTOR_PUNCTUATION.toInt(),
            Character.OTHER_PUNCTUATION.toInt() -> true
            else -> false
        }
    }
}
