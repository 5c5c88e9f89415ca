/*
 * Sends a GET request to a path with the same header and cookie rules as the POST helper, then
 * emits the body as the flow's single value. After the status check it saves any SESS and user_id
 * values from Set-Cookie into preferences, so later requests send the renewed session. Every
 * exception is logged and rethrown for the caller's catch operator.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.loadVoiceDescription(
    path: String,
    token: String,
    account: String
) {
    try {
        val client = CsGO.client
        val scheme = CsGO.scheme
        val host = CsGO.host
        // 构建 GET 请求
        val response = client.get<HttpResponse>(scheme = scheme, host = host, path = path) {
            CsGO.applyCommonHeaders(this)
            header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
            if (token.isNotEmpty() && account.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // 校验响应状态
        CsGO.checkHttpStatus(response)
        // 解析 Cookie
        for (cookie in response.setCookie()) {
            // Other cookie names are ignored; a matching one overwrites the stored value.
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
        // 接收响应体
        val responseBody = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, responseBody)
        // 发射数据
        emit(responseBody)
    } catch (e: Exception) {
        Log.e("Moneu", "shopGet 请求失败", e)
        throw e // 抛出异常由 catch 操作符处理
    }
}
