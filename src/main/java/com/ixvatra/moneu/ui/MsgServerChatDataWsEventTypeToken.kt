package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.MsgServerChatDataWsEvent

/**
 * WebSocket消息
 */
internal class MsgServerChatDataWsEventTypeToken : TypeToken<MsgServerChatDataWsEvent>()
