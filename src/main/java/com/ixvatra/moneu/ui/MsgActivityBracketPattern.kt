/*
 * Supplies a newly compiled regex that matches ASCII or full-width parentheses with the shortest
 * text between them, even across line breaks.
 */
package com.ixvatra.moneu.ui

import java.util.regex.Pattern

/** 匹配中英文括号及其中的文本 */
internal object MsgActivityBracketPattern : () -> Pattern {
    override fun invoke(): Pattern = Pattern.compile(
        "(${Pattern.quote("(")}|${Pattern.quote("（")})(.*?)(${Pattern.quote(")")}|${Pattern.quote("）")})",
        Pattern.DOTALL
    )
}
