/*
 * Declares a Gson type token that captures BaseResult for parsing JSON responses.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class SwitchChatVersionBaseResultType : TypeToken<BaseResult>()
