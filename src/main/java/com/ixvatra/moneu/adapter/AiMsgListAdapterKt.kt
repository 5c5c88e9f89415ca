/*
 * Colors each bracketed span of a message, brackets included, using a lazily compiled pattern that
 * accepts ASCII or full-width brackets in any pairing.
 */
package com.ixvatra.moneu.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.ixvatra.moneu.AppResources
import java.util.regex.Pattern

/**
 * 匹配英文/中文括号及其中的内容（DOTALL）
 */
private val bracketPattern: Pattern by lazy {
    // Non-greedy with DOTALL: "(a(b)c)" gives one match "(a(b)", a match may cross line breaks,
    // and an unclosed "(x" stays uncolored.
    Pattern.compile(
        "(${Pattern.quote("(")}|${Pattern.quote("（")})(.*?)(${Pattern.quote(")")}|${Pattern.quote("）")})",
        Pattern.DOTALL
    )
}

/**
 * 给文本中的括号内容添加颜色
 * @param text 原始文本内容
 * @param context 上下文（用于获取资源）
 * @param c_color 颜色资源id
 * @return 富文本（括号及其中内容改变字色）
 */
fun setBracketColor(text: String?, context: Context, c_color: Int = AppResources.color.app_msg_text_des): SpannableString {
    val safeText = text ?: ""  // 空值安全
    // Null text gives an empty result with no spans.
    val spannableStringBuilder = SpannableString(safeText)
    val matcher = bracketPattern.matcher(safeText)  // 正则匹配目标内容

    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        // 越界保护
        if (start >= 0 && end <= spannableStringBuilder.length) {
            // The color is resolved again for each match; if the resource id cannot be read, the
            // system dark gray is used.
            val color = try {
                context.resources.getColor(c_color, null)
            } catch (e: Exception) {
                // 资源获取失败兜底
                context.resources.getColor(android.R.color.darker_gray, null)
            }
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE  // 作用于括号及其内容，不影响前后
            )
        }
    }
    return spannableStringBuilder
}
