package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase

/**
 * HttpResponse类型
 */
class HttpResponseTypeToken : TypeBase<io.ktor.client.statement.HttpResponse>()
