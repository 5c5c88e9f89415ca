/*
 * POSTs a JSON body to a path on the CsGO scheme and host, adding a session cookie only when both
 * token and account are non-empty. It then checks the HTTP status and emits the raw response text
 * into this collector. When no token was passed, the SESS and user_id cookies set by the server
 * are saved as the user token and the account.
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
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun <reified T> FlowCollector<String>.fetchAiDetail(
    url: String, token: String?, account: String?, body: Any?
) {
    val response = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme, host = CsGO.host, path = url
    ) {
        contentType(ContentType.Application.Json)
        // Either value may be null here, and the cookie is sent only when neither is null or
        // empty.
        if (!token.isNullOrEmpty() && !account.isNullOrEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        // The body is turned into a Gson tree, so any object serializes, and a null becomes JSON
        // null.
        this.body = Gson().toJsonTree(body)
    }
    CsGO.checkHttpStatus(response)
    // 没有 token 时，保存服务器返回的会话 Cookie
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    // The whole body is read as text here, and parsing is left to the collector.
    val result = response.call.receive<String>()
    CsGO.logApiResponse(url, response.status.value, result)
    emit(result)
}
