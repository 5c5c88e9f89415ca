/*
 * Builds a cold flow that posts a JSON body to CsGO.host, checks the status and emits the raw body
 * string once, for a collector such as ControlModelCollector. When no token was given, it stores
 * the SESS and user_id cookies that the server sets.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun fetchControlModel(
    path: String, token: String, account: String?, requestObj: Any?,
): Flow<String> = flow {
    // 添加带认证信息的请求
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        // The session cookie is sent only when both token and account are non-empty.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(
                HttpHeaders.Cookie,
                "SESS=$token; user_id=$account"
            )
        }
        // 序列化请求体
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // 提取Cookie
    if (TextUtils.isEmpty(token)) {
        val serverCookies = response.setCookie()
        serverCookies.forEach { cookie ->
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance()
                    .putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance()
                    .saveAccount(cookie.value)
            }
        }
    }
    val body = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, body)
    emit(body)
}
