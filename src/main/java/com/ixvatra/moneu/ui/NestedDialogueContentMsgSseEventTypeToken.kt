package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.DialogueContentMsgSseEvent

/**
 * 嵌套对话消息事件
 */
internal class NestedDialogueContentMsgSseEventTypeToken : TypeToken<DialogueContentMsgSseEvent>()
