package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.ChatMsgWsEvent

/**
 * Subclassing Gson's TypeToken captures ChatMsgWsEvent as a runtime type.
 */
class WebSocketChatMsgTypeToken : TypeToken<ChatMsgWsEvent>()
