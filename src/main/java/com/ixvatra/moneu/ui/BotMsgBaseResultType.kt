/*
 * Gives Gson a reusable type token for BaseResult responses.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class BotMsgBaseResultType : TypeToken<BaseResult>()
