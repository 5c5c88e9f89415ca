package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

/**
 * switchChatVersion 请求的 Ktor String 类型标记。
 */
internal class SwitchChatVersionStringType : TypeToken<String>()
