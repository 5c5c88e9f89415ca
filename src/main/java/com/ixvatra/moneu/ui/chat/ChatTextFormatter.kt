/*
 * Turns model replies into text for display or speech. Escaped angle brackets are normalized
 * first, and then a stack-based scanner drops every tagged element along with its payload. For
 * speech, cleanForTts also shields the inner text of mu-tts-emo elements behind placeholders,
 * removes bracketed asides, restores the shielded text and collapses whitespace.
 */
package com.ixvatra.moneu.ui.chat

object ChatTextFormatter {
    /**
     * 仅保留面向玩家的正文内容，去除括号旁白以及不属于正文的 XML 标签及其载荷。
     */
    fun cleanForTts(text: String, applyEmotionTag: Boolean = true): String {
        if (text.isEmpty()) return ""
        val emotionReplacements = mutableListOf<String>()
        // 情感标签的内容先替换为占位符，清理完成后再还原
        val normalizedDisplayText = normalizeXmlDelimiters(text).let { normalizedText ->
            if (applyEmotionTag) {
                // The lazy match stops at the first closing tag, and group 1 holds the inner text.
                // For example, "<mu-tts-emo a=1>hi</mu-tts-emo>" becomes placeholder 0, with "hi"
                // stored.
                muTtsEmotionTagPattern.replace(normalizedText) { match ->
                        val placeholder = emotionPlaceholder(emotionReplacements.size)
                        emotionReplacements += match.groupValues[1]
                        placeholder
                    }
            } else {
                normalizedText
            }
        }
        // Placeholders contain only letters, digits and underscores, so they pass tag and bracket
        // stripping untouched. Each is then swapped back for its stored text, which is never
        // cleaned itself.
        var displayText = emotionReplacements.foldIndexed(
            removeBracketedSegments(stripXmlTaggedContent(normalizedDisplayText))
        ) { index, result, replacement ->
            result.replace(emotionPlaceholder(index), replacement, false)
        }

        // Unlike stripXmlTaggedContent, this step also folds newlines into a single space.
        displayText = displayText.replace(Regex("\\s+"), " ")
        return displayText.trim()
    }

    fun stripAiDisplayControlContent(text: String): String = stripXmlTaggedContent(text)

    /** 移除 XML 标签本身及其载荷。 */
    fun stripXmlTaggedContent(text: String): String {
        if (text.isEmpty()) return ""
        val cleaned = removeXmlElements(normalizeXmlDelimiters(text))
        // Only runs of spaces and tabs are collapsed here, so line breaks survive.
        return cleaned.replace(Regex("[ \\t]{2,}"), " ").trim()
    }

    /**
     * Repeated escaping is handled too: "&amp;amp;lt;" and "&#060;" both become "<", as does the
     * literal text backslash-u003c.
     */
    private fun normalizeXmlDelimiters(text: String): String = text
        .replace('＜', '<')
        .replace('＞', '>')
        .replace(Regex("&(?:amp;)*(?:lt|#0*60|#x0*3c);", RegexOption.IGNORE_CASE), "<")
        .replace(Regex("&(?:amp;)*(?:gt|#0*62|#x0*3e);", RegexOption.IGNORE_CASE), ">")
        .replace(Regex("\\\\u003[cC]"), "<")
        .replace(Regex("\\\\u003[eE]"), ">")

    /**
     * Characters are copied only while no element is open, so an opening tag that never closes
     * hides everything after it.
     */
    private fun removeXmlElements(text: String): String {
        val cleaned = StringBuilder(text.length)
        val controlDepth = ArrayDeque<String>()
        var index = 0
        while (index < text.length) {
            if (text[index] != '<') {
                if (controlDepth.isEmpty()) cleaned.append(text[index])
                index += 1
                continue
            }

            val tagEnd = xmlTagEnd(text, index)
            // When no '>' remains, a trailing fragment that could start a tag, such as "<thi",
            // ends the output. A fragment like "<5" keeps its '<' as text.
            if (tagEnd < 0) {
                if (!looksLikeXmlTagPrefix(text.substring(index))) {
                    if (controlDepth.isEmpty()) cleaned.append('<')
                    index += 1
                    continue
                }
                break
            }

            // Unparseable tags such as "<3>" are kept verbatim. Comments, declarations and
            // self-closing tags are dropped without changing the depth.
            when (val token = parseXmlToken(text.substring(index + 1, tagEnd))) {
                null -> {
                    if (controlDepth.isEmpty()) cleaned.append(text, index, tagEnd + 1)
                }
                is XmlToken.Opening -> controlDepth.addLast(token.name)
                is XmlToken.Closing -> {
                    // A closing tag that does not match the innermost open name is ignored, so the
                    // content stays hidden.
                    if (controlDepth.lastOrNull() == token.name) controlDepth.removeLast()
                }
                XmlToken.Standalone -> Unit
            }
            index = tagEnd + 1
        }
        return cleaned.toString()
    }

    /**
     * Returns the index of the first '>' outside single or double quotes, or -1 if there is none
     * or a quote never closes.
     */
    private fun xmlTagEnd(text: String, start: Int): Int {
        var activeQuote: Char? = null
        for (index in (start + 1) until text.length) {
            val character = text[index]
            val quote = activeQuote
            if (quote != null) {
                if (character == quote) activeQuote = null
                continue
            }
            when (character) {
                '"', '\'' -> activeQuote = character
                '>' -> return index
            }
        }
        return -1
    }

    /**
     * Names are lowercased, so "</Think>" closes "<think>". A space after the slash, as in "</
     * think>", yields null.
     */
    private fun parseXmlToken(segment: String): XmlToken? {
        val trimmed = segment.trim()
        val first = trimmed.firstOrNull() ?: return null
        if (first == '!' || first == '?') return XmlToken.Standalone
        val isClosing = first == '/'
        val withoutSlash = if (isClosing) trimmed.drop(1).firstOrNull() else first
        if (withoutSlash?.isLetter() != true) return null

        val name = (if (isClosing) trimmed.drop(1) else trimmed)
            .takeWhile { it.isLetterOrDigit() || it == ':' || it == '_' || it == '-' }
            .lowercase()
        if (name.isEmpty()) return null
        if (isClosing) return XmlToken.Closing(name)
        if (trimmed.lastOrNull() == '/') return XmlToken.Standalone
        return XmlToken.Opening(name)
    }

    private fun looksLikeXmlTagPrefix(trailingText: String): Boolean {
        val firstCharacter = trailingText.drop(1).trim().firstOrNull()
        return firstCharacter == null ||
            firstCharacter.isLetter() ||
            firstCharacter == '/' ||
            firstCharacter == '!' ||
            firstCharacter == '?'
    }

    /** 去掉括号包裹的旁白片段 */
    private fun removeBracketedSegments(text: String): String {
        // 按中英文括号逐字符解析，支持嵌套
        val opening = setOf('(', '（', '[', '【', '{')
        val closing = setOf(')', '）', ']', '】', '}')
        val result = StringBuilder(text.length)
        var depth = 0
        // All bracket kinds share one depth counter without pairing, so "(a】b" leaves "b". A stray
        // closing bracket at depth 0 is dropped, and an unclosed opening bracket drops the rest of
        // the text.
        text.forEach { ch ->
            when {
                ch in opening -> depth++
                ch in closing -> if (depth > 0) depth--
                depth == 0 -> result.append(ch)
            }
        }
        return result.toString()
    }

    sealed interface XmlToken {
        data class Opening(val name: String) : XmlToken
        data class Closing(val name: String) : XmlToken
        data object Standalone : XmlToken
    }

    private fun emotionPlaceholder(index: Int): String =
        "MONEU_TTS_EMOTION_${index}_PLACEHOLDER"

    /**
     * The \b after the name keeps "mu-tts-emotion" from matching, and DOT_MATCHES_ALL lets the
     * payload span lines.
     */
    private val muTtsEmotionTagPattern =
        "<\\s*mu-tts-emo\\b[^>]*>(.*?)<\\s*/\\s*mu-tts-emo\\s*>".toRegex(
            setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
        )
}
