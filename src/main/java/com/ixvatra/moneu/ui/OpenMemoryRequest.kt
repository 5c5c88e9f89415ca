/*
 * Posts the request object as JSON to the shared client's host and emits the raw response body as
 * a single string into the surrounding flow. With no stored token, it saves the SESS and user_id
 * cookies from Set-Cookie so later calls can send them back. The status check runs before cookies
 * are saved or the body is read.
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
 * 执行记忆打开请求并发射响应体
 */
internal suspend fun FlowCollector<String>.openMemoryRequest(
    url: String,
    accessToken: String,
    userId: String?,
    requestObj: Any?
) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val response = client.post<HttpResponse>(scheme = scheme, host = host, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // 添加 Customized cookie
        if (accessToken.isNotEmpty()) {
            // The cookie header is added only when both the token and the account are non-empty;
            // otherwise the request is sent without it.
            if (userId!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${accessToken}; user_id=$userId")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // 保存登录状态
    if (TextUtils.isEmpty(accessToken)) {
        val cookies = response.setCookie()
        cookies.forEach { cookie ->
            when (cookie.name) {
                "SESS" -> {
                    val value = cookie.value
                    SharedPreferencesUtil.getInstance().putString("userToken", value)
                }

                "user_id" -> {
                    val value = cookie.value
                    SharedPreferencesUtil.getInstance().saveAccount(value)
                }
            }
        }
    }
    val json = response.call.receive<String>()
    CsGO.logApiResponse(url, response.status.value, json)
    emit(json)  // 发射响应体
}
