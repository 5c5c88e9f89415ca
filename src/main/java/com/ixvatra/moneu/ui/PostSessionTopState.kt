/*
 * Sends one JSON POST of requestObj through the shared client and emits the response text to the
 * collector exactly once. When no token is passed, the SESS and user_id cookies in the response
 * are saved as the login token and account.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie

import kotlinx.coroutines.flow.FlowCollector

/**
 * 以 JSON 形式 POST [requestObj] 到 [path]，把响应文本发射到 Flow。
 * 有 token 时带上会话 Cookie；没有 token 时从响应 Cookie 中保存 token 与账号。
 */
internal suspend fun FlowCollector<String>.postSessionTopState(
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val http = CsGO.client
    val s = HttpStatement(HttpRequestBuilder().apply {
        // The URL is built from CsGO's scheme and host plus the given path.
        url(CsGO.scheme, CsGO.host, path = path)
        method = HttpMethod.Post
        body = EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The Cookie header is sent only when both values are non-empty. A non-empty token
        // requires account to be non-null.
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // This replaces the EmptyContent set above with Gson's JSON tree of requestObj.
        body = Gson().toJsonTree(requestObj)
    }, http).execute()
    CsGO.checkHttpStatus(s)
    // 本地没有 token 时，从响应 Cookie 保存 token 与账号
    if (TextUtils.isEmpty(token)) {
        // Only SESS and user_id are read. If a name repeats, the later value overwrites the stored
        // one.
        s.setCookie().forEach {
            if (it.name == "SESS") SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            else if (it.name == "user_id") SharedPreferencesUtil.getInstance().saveAccount(it.value)
        }
    }
    // The body is read after the cookies are handled, then logged with the path and status code
    // before being emitted.
    val resp = s.receive<String>()
    CsGO.logApiResponse(path, s.status.value, resp)
    emit(resp)
}
