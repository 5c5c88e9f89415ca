/*
 * Gson type token that gives the parser the runtime type for BaseResult.
 */
package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.BaseResult

class MsgActivityRequestDeleteChatRecordGetType : TypeToken<BaseResult>()
