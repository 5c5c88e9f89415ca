/*
 * Sends a JSON POST to the CsGO client's scheme and host and checks the status. When no token is
 * given, it saves the session cookies from the response. It then emits the raw body text into the
 * collector.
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
 * 发送POST请求
 * @param path API的地址
 * @param requestObj 请求数据
 */
internal suspend inline fun FlowCollector<String>.editMemorySummaryPost(
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val httpClient = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val response = httpClient.post<HttpResponse>(scheme = scheme, host = host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // A cookie is sent only when both token and account are non-empty. If a token is present
        // but account is null, account!! throws.
        if (token.isNotEmpty()) {
            //发送Api的SESS Cookie
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // 未登录时从响应的Set-Cookie中保存登录信息
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // Reads the whole body as text, logs it with the status code, then emits it as one value.
    val httpResponse: String = response.receive()
    CsGO.logApiResponse(path, response.status.value, httpResponse)
    emit(httpResponse)
}
