/*
 * Subclassing TypeToken keeps MsgServerChatDataWsEvent's type available to Gson at runtime.
 */
package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import unnamed.MsgServerChatDataWsEvent

class MsgServerChatDataWsEventType : TypeToken<MsgServerChatDataWsEvent>()
