package com.ixvatra.moneu.ui

import com.google.gson.reflect.TypeToken
import io.ktor.client.statement.HttpResponse

// 泛型反射
internal class LoadMsgListHttpResponseType : TypeToken<HttpResponse>()
