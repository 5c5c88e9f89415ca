package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import unnamed.UserMessageBizContent

/**
 * Subclassing Gson's TypeToken captures UserMessageBizContent as a runtime type.
 */
class UserMessageBizContentTypeToken : TypeToken<UserMessageBizContent>()
