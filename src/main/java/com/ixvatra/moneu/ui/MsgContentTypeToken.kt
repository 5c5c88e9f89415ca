package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.data.MsgContent

/**
 * 消息
 */
internal class MsgContentTypeToken : TypeToken<MsgContent>()
