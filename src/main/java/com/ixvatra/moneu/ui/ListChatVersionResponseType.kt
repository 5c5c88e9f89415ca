package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

/**
 * HTTP 响应类型标记，封装为 [TypeBase] 子类。
 */
class ListChatVersionResponseType : TypeToken<HttpResponse>()
