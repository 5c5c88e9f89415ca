/*
 * Splits a streamed reply into chat text and commands. Each chunk is appended to a buffer, which
 * is scanned for complete <mu-xxx>…</mu-xxx> pairs. Text between tags goes to onTextReceived and
 * mu-cmd bodies go to onCmdReceived; every other mu- tag is dropped with a debug log. Anything
 * that may be the start of a tag split across chunks stays buffered until more data arrives. The
 * call order is setListener, then processChunk per chunk, then finish once to flush the tail.
 */
package com.ixvatra.moneu.utils

import android.util.Log
import java.util.regex.Pattern

class MuCmdStreamProcessor {

    interface OnMuCmdListener {
        fun onTextReceived(text: String)
        fun onCmdReceived(cmd: String)
        fun onError(e: Exception)
    }

    /**
     * lateinit, so calling processChunk or finish before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OnMuCmdListener

    /**
     * Holds text not yet emitted. After each processChunk it is either empty or begins with a '<'.
     */
    private val buffer = StringBuilder()

    // 通用标签匹配正则：匹配以 mu- 开头的任何标签，内部包含被捕获的标签名组（Group 1）和标签其间的所有字符（Group 2）
    // 示例：<mu-cmd>outfit_1</mu-cmd> 会被匹配为 Group 1: mu-cmd, Group 2: outfit_1
    // 示例：<mu-tts-emo>serious</mu-tts-emo> 会被匹配为 Group 1: mu-tts-emo
    // 示例：<mu-happy>xxx</mu-happy> 会被匹配为 Group 1: mu-happy 而抛弃
    private val TAG_PATTERN = Pattern.compile("<(mu-[a-zA-Z0-9_-]+)>(.*?)</\\1>", Pattern.DOTALL)

    fun setListener(listener: OnMuCmdListener) {
        this.listener = listener
    }

    fun processChunk(chunk: String?) {
        if (chunk == null) return

        buffer.append(chunk)
        val currentText = buffer.toString()

        // 执行通用标签字符流的精细化全局正则扫描
        val matcher = TAG_PATTERN.matcher(currentText)
        // Holds the end offset of the last complete tag, so text already dispatched is not emitted
        // again.
        var lastProcessedIndex = 0
        var hasSeenTag = false

        while (matcher.find()) {
            // 提取当前标签之前收集到的干净正文
            var textBefore = currentText.substring(lastProcessedIndex, matcher.start())
            val tagName = matcher.group(1) ?: ""
            val content = matcher.group(2) ?: ""

            // 已处理过标签时，剔除正文片段左侧的空白
            if (hasSeenTag) {
                textBefore = textBefore.trimStart()
            }

            // 去除字符串首尾的空白字符
            val cleanText = textBefore.trim()
            // Text is trimmed on both sides, so "  Hi  <mu-cmd>" emits "Hi" and whitespace-only
            // gaps between tags emit nothing.
            if (cleanText.isNotEmpty()) {
                listener.onTextReceived(cleanText)
            }

            // 动态派发标签内容处理
            if (tagName == "mu-cmd") {
                // Blank command bodies are ignored, so <mu-cmd> </mu-cmd> triggers no callback.
                val cmdContent = content.trim()
                if (cmdContent.isNotEmpty()) {
                    listener.onCmdReceived(cmdContent)
                }
            } else if (tagName == "mu-tts-emo") {
                // MiniMax 情绪标签：不输出到聊天正文
                logDebug("已从聊天正文隐藏 MiniMax 情绪标签，原始内容由 TTS 通道保留: <$tagName>")
            } else {
                logDebug("已自动拦截并屏蔽动作标签: <$tagName>")
            }

            lastProcessedIndex = matcher.end()
            hasSeenTag = true
        }

        if (lastProcessedIndex > 0) {
            // Dropping the consumed prefix means matched tags are never rescanned on the next
            // chunk.
            buffer.delete(0, lastProcessedIndex)
        }

        val remainText = buffer.toString()
        // 剩余内容含有标签开头或以不完整的标签开头结尾时，保留标签部分等待后续数据
        if (remainText.contains("<mu-") || remainText.endsWith("<") || remainText.endsWith("<m") || remainText.endsWith("<mu")) {
            // Everything from the first '<' on is held back; when that '<' is at index 0, nothing
            // is emitted and the whole buffer waits.
            val openTagIdx = remainText.indexOf('<').coerceAtLeast(0)
            if (openTagIdx > 0) {
                // Example: chunks "Hi <mu-c" and "md>wave</mu-cmd> ok" emit text "Hi " (not
                // trimmed, no tag seen yet), then command "wave", then text "ok" (trimStart after
                // a tag).
                var safeText = remainText.substring(0, openTagIdx)
                // 剔除第一段及中间段左侧缩进
                if (hasSeenTag) {
                    safeText = safeText.trimStart()
                }
                if (safeText.isNotEmpty()) {
                    listener.onTextReceived(safeText)
                }
                buffer.delete(0, openTagIdx)
            }
        } else if (remainText.isNotEmpty()) {
            // 剔除第一段及中间段左侧缩进
            var safeText = remainText
            if (hasSeenTag) {
                safeText = safeText.trimStart()
            }
            if (safeText.isNotEmpty()) {
                listener.onTextReceived(safeText)
            }
            buffer.clear()
        }
    }

    fun finish() {
        // Calling finish on an empty buffer is a no-op, so calling it twice is harmless.
        if (buffer.isEmpty()) return

        val remaining = buffer.toString()
        val openIdx = remaining.indexOf('<')

        if (openIdx == -1) {
            // 没有标签，直接发送剩余文本
            listener.onTextReceived(remaining)
        } else {
            // 依旧具有未闭合标签尾巴，安全截断
            val textBefore = remaining.substring(0, openIdx)
            if (textBefore.isNotEmpty()) {
                listener.onTextReceived(textBefore)
            }
            val danglingTag = remaining.substring(openIdx)
            // Greedy and anchored by matches(), so a tail like "<mu-cmd>wa" still dispatches "wa"
            // as a command without its closing tag.
            val UNCLOSED_TAG_REGEX = Pattern.compile("<(mu-[a-zA-Z0-9_-]+)>(.*)", Pattern.DOTALL)
            val incompleteMatcher = UNCLOSED_TAG_REGEX.matcher(danglingTag)
            if (incompleteMatcher.matches()) {
                val tagName = incompleteMatcher.group(1) ?: ""
                val partialContent = incompleteMatcher.group(2) ?: ""

                if (tagName == "mu-cmd") {
                    val finalContent = partialContent.trim()
                    if (finalContent.isNotEmpty()) {
                        listener.onCmdReceived(finalContent)
                    }
                } else if (tagName == "mu-tts-emo") {
                    logDebug("已从聊天正文隐藏未闭合的 MiniMax 情绪标签: <$tagName>")
                } else {
                    logDebug("已自动拦截并屏蔽未闭合的动作标签: <$tagName>")
                }
            } else {
                // Tails that are not a full mu- opener, such as "<mu" or "<x", are dropped here
                // without reaching the listener.
                logDebug("已强行隔离并丢弃严重破损的标签碎片: $danglingTag")
            }
        }
        // Clearing lets the same instance start a new stream.
        buffer.clear()
    }

    private fun logDebug(msg: String) {
        // runCatching swallows any exception thrown by Log.d, so logging can never interrupt
        // stream processing.
        runCatching { Log.d("MuCmdStreamProcessor", msg) }
    }
}
