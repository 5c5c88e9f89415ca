package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/** 用于取得 `HttpResponse` 的反射类型 */
internal class MsgActivityCallCreateResponseType : TypeBase<HttpResponse>()
