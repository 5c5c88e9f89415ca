package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * switchChatVersion 请求的 Ktor String 类型标记。
 */
internal class SwitchChatVersionStringType : TypeBase<String>()
