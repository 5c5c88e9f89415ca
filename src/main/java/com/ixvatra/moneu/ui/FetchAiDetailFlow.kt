/*
 * Sends one request to the CsGO host and emits its body once, only after CsGO.checkHttpStatus
 * returns; an exception ends the flow without an emit.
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
 * 以 JSON 形式 POST [requestObj]，未登录时保存服务端下发的会话 Cookie，
 * 并将响应原文 emit 给下游。
 */
internal suspend inline fun FlowCollector<String>.fetchAiDetailFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie is sent only when both token and account are non-empty; account must not be
        // null when token is non-empty, or !! throws.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Session cookies are saved only when no token was sent, so a logged-in request never
    // overwrites the stored values.
    response.takeIf { TextUtils.isEmpty(token) }?.setCookie()?.forEach { cookie ->
        when (cookie.name) {
            "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
        }
    }
    emit(response.receive<String>().also {
        CsGO.logApiResponse(path, response.status.value, it)
    })
}
