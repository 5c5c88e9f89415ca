/*
 * Posts requestObj as JSON to the CsGO host, checks the HTTP status, and emits the raw response
 * text to the flow collector. When token is empty, the SESS and user_id cookies from Set-Cookie
 * are stored as the saved token and account. Later calls can then send them back in the Cookie
 * header.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie

import kotlinx.coroutines.flow.FlowCollector

/**
 * POST请求远端服务器
 */
suspend inline fun <reified T> FlowCollector<String>.postRemote(path: String, token: String, account: String?, requestObj: T) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            // 通过cookie传递token和用户id
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        // Gson turns requestObj into a JSON tree that becomes the request body.
        body = Gson().toJsonTree(requestObj)
    }
    // Cookies and the body are read only after this check returns.
    CsGO.checkHttpStatus(response) // http状态码预处理

    // 没有token时，从响应的Set-Cookie中保存token和用户id
    if (TextUtils.isEmpty(token)) {
        val cookies = response.setCookie()
        for (item in cookies) {
            if (item.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", item.value)
            } else if (item.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(item.value)
            }
        }
    }

    // The body is logged with its status code and emitted as unparsed text.
    val data = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, data)
    emit(data)
}
