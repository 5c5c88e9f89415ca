package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken

/**
 * HttpResponse类型
 */
class HttpResponseTypeToken : TypeToken<io.ktor.client.statement.HttpResponse>()
