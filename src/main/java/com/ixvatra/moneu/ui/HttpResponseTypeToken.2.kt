package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

/**
 * === HttpResponse TypeToken ===
 * 用于 Ktor receive 时告知期望的返回类型为 HttpResponse
 */
class HttpResponseTypeToken : TypeBase<HttpResponse>()
