/*
 * Performs a JSON POST to the given path with the CsGO client and emits the raw response text into
 * the enclosing flow. A stored token and account are sent as a cookie. When no token is stored,
 * the SESS and user_id cookies set by the server are saved for later calls. The status is checked
 * before any cookie is saved or the body is read.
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

internal suspend fun FlowCollector<String>.deleteMemoriesRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        CsGO.applyCommonHeaders(this)
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        // 添加自定义请求头
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            // For token "abc" and account "42", the header reads SESS=abc; user_id=42.
            val sb = StringBuilder()
            sb.append("SESS=")
            sb.append(token)
            sb.append("; user_id=")
            sb.append(account)
            header(HttpHeaders.Cookie, sb.toString())
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)

    // 没有 token 时，保存 Set-Cookie 中的登录信息
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val ret = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, ret)
    emit(ret)
}
