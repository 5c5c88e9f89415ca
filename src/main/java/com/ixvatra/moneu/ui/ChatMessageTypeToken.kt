/*
 * Subclassing Gson's TypeToken captures MsgServerChatDataWsEvent as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.MsgServerChatDataWsEvent

class ChatMessageTypeToken : TypeToken<MsgServerChatDataWsEvent>()
