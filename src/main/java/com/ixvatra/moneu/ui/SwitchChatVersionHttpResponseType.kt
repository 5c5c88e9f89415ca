package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * switchChatVersion 请求的 Ktor HttpResponse 类型标记。
 */
internal class SwitchChatVersionHttpResponseType : TypeBase<HttpResponse>()
