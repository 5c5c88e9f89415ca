/*
 * Holds one chat message with its display, voice, memory and command state; commandChannel derives
 * a device and two-character code from the first control command, and normalizeLegacyNulls resets
 * null fields in place.
 */
package com.ixvatra.moneu.data

/**
 * 聊天消息实体
 */
data class ChatRecord(
    val chatTime: String,
    var content: String,
    var id: String,
    val role: Int,
    var displayed: Boolean = true,
    val controlModelCommands: List<ControlModelCommand>,
    var options: List<OperateOption> = mutableListOf(),
    var isServer: Boolean = false,
    var isCanGuess: Boolean = false,
    val botAvatar: String = "",
    val botName: String = "",
    val imagePath: String = "",
    val imageRealPath: String = "",
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
    var chatType: String = "",
    var extraText: String = "",
    var isPlayVoice: Boolean = false,
    var isTtsLoading: Boolean = false,
    var isCommandRunning: Boolean = false,
    var isSearchingMemory: Boolean = false,
    var memoryTip: String? = null,
    var retrievedMemory: String? = null,
    var isMemoryExpanded: Boolean = false,
    var isNarrator: Boolean = false,
    val senderId: String = "",
    var isMemberLimitNotice: Boolean = false,
    var isRiskRecallNotice: Boolean = false,
    var reeditText: String = "",
    /** 剧情对话数据 */
    var storyDialogue: Dialogue? = null,
    /** TTS 专用内容（可选） */
    var ttsContent: String? = null,
) {
/** 命令执行渠道：首条命令的设备号及其后的两位命令码 */
val commandChannel: Pair<String, String>?
get() {
val firstCommand = controlModelCommands.firstOrNull()
if (firstCommand != null) {
val prefix = firstCommand.command.orEmpty()
// At least four characters are needed so that two can form the device and two the code.
if (prefix.length < 4) return null
val switchNo = firstCommand.deviceNo.orEmpty().ifBlank { prefix.take(2) }
// Skips the device prefix when the command starts with it, else two characters; e.g. command
// "0A1234" with a blank deviceNo gives switchNo "0A" and commNo "12".
val commNo = prefix.drop(if (prefix.startsWith(switchNo)) switchNo.length else 2).take(2)
// A long deviceNo can leave commNo shorter than two characters, which yields null.
if (switchNo.isNotBlank() && commNo.length == 2) {
return Pair(switchNo, commNo)
}
return null
} else {
return null
}
}

/** 是否为系统旁白 */
val isSystemNarration: Boolean
get() = senderId.equals(SYSTEM_SENDER_ID, true)

/** Replaces null values left in legacy records' non-null fields with safe defaults. */
fun normalizeLegacyNulls(): ChatRecord = apply {
// The declared types are non-null, so these fallbacks only act when a null reached the fields
// without Kotlin's checks.
content = content ?: ""
id = id ?: ""
options = options.orEmpty()
}

    companion object {
        const val SYSTEM_SENDER_ID = "MONEU_SYSTEM"
    }
}
