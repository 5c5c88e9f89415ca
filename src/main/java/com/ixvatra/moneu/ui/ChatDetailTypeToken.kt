/*
 * Subclassing Gson's TypeToken captures ChatDetail as a reflectable generic type.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.ChatDetail

private class ChatDetailTypeToken :
    TypeToken<ChatDetail>()
