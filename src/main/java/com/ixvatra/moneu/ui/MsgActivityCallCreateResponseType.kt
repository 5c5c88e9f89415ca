package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

/** 用于取得 `HttpResponse` 的反射类型 */
internal class MsgActivityCallCreateResponseType : TypeToken<HttpResponse>()
