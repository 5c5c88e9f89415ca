package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.MsgServerChatDataWsEvent

/**
 * Subclassing Gson's TypeToken captures MsgServerChatDataWsEvent as a runtime type.
 */
class WebSocketMessageTypeToken : TypeToken<MsgServerChatDataWsEvent>()
