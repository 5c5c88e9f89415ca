package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.UserMessageAck

/**
 * Subclassing Gson's TypeToken captures UserMessageAck as a runtime type.
 */
class UserMessageAckTypeToken : TypeToken<UserMessageAck>()
