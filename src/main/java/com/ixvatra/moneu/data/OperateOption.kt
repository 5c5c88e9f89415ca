/*
 * Ties an OptionCommand to its optionContent and optionNo strings.
 */
package com.ixvatra.moneu.data

data class OperateOption(
    val optionCommand: OptionCommand,
    val optionContent: String,
    val optionNo: String
)
