/*
 * Subclassing TypeToken keeps ChatMsgWsEvent's type available to Gson at runtime.
 */
package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import unnamed.ChatMsgWsEvent

class ChatMsgWsEventType : TypeToken<ChatMsgWsEvent>()
