/*
 * normalize keeps the selected codes that are still available, in selected order, falling back to
 * all available codes when none remain. File mode always returns all of them.
 */
package com.ixvatra.moneu.utils.audio

object AudioFunctionSelection {
    fun normalize(
        available: List<String>,
        selected: List<String>,
        fileMode: Boolean,
    ): List<String> {
        val availableCodes = available.toList()
        if (fileMode) return availableCodes
        val selectedCodes = selected.toList().filter(availableCodes::contains)
        return selectedCodes.ifEmpty { availableCodes }
    }

    /**
     * Adds a missing code or removes a present one, but never removes the last code.
     */
    fun toggle(selected: List<String>, code: String): List<String> = when {
        code !in selected -> selected + code
        selected.size > 1 -> selected.minus(code)
        else -> selected
    }
}
