/*
 * Captures BaseResult as a Gson TypeToken for parsing responses.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class RegenerationChatMessageType : TypeToken<BaseResult>()
