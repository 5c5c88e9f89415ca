package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

/**
 * switchChatVersion 请求的 Ktor HttpResponse 类型标记。
 */
internal class SwitchChatVersionHttpResponseType : TypeToken<HttpResponse>()
