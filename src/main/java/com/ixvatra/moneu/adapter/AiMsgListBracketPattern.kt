/*
 * Declares a file-private lazy pattern matching full-width or ASCII bracketed text, non-greedily
 * across line breaks.
 */
package com.ixvatra.moneu.adapter

import java.util.regex.Pattern

/**
 * 匹配中文/英文括号及其中的内容（DOTALL）
 */
private val bracketPattern: Pattern by lazy {
    Pattern.compile(
        "(${Pattern.quote("（")}|${Pattern.quote("(")})(.*?)(${Pattern.quote("）")}|${Pattern.quote(")")})",
        Pattern.DOTALL
    )
}
