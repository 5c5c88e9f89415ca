/*
 * Subclassing Gson's TypeToken captures ChatMsgWsEvent as a runtime type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.ChatMsgWsEvent

class ChatMsgWsEventTypeToken : TypeToken<ChatMsgWsEvent>()
