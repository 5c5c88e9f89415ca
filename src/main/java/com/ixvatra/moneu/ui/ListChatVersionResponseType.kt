package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * HTTP 响应类型标记，封装为 [TypeBase] 子类。
 */
class ListChatVersionResponseType : TypeBase<HttpResponse>()
