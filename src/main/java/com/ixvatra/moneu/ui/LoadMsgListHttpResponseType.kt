package com.ixvatra.moneu.ui

import io.ktor.client.call.TypeBase
import io.ktor.client.statement.HttpResponse

// 泛型反射
internal class LoadMsgListHttpResponseType : TypeBase<HttpResponse>()
