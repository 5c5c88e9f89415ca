package com.ixvatra.moneu

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.UnreadMessage

/**
 * Subclassing TypeToken keeps the generic type at runtime for Gson.
 */
class UnreadMessageType : TypeToken<UnreadMessage>()
