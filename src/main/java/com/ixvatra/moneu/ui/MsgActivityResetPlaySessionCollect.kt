/*
 * Performs the same cookie-carrying JSON POST as requestDeleteChatRecordPost, but the token and
 * account come from the caller, and the raw body is emitted into a supplied FlowCollector. Status
 * check, cookie capture, logging and emission run in that order. Decoding and dispatch to a
 * callback are left to whoever collects the flow.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun MsgActivity.resetPlaySessionCollect(
    flowCollector: FlowCollector<String>,
    urlPath: String,
    token: String,
    userId: String?,
    requestObj: Any?,
) {
    val response: HttpResponse = CsGO.client.request<HttpResponse> {
        method = HttpMethod.Post
        url(CsGO.scheme, CsGO.host, 0, urlPath)
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        body = Gson().toJsonTree(requestObj)
        if (token.isNotEmpty()) {
            // The cookie goes out only when token and userId are both non-empty; a null userId
            // with a non-empty token throws.
            if (userId!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=${userId}")
            }
        }
    }

    CsGO.checkHttpStatus(response)

    // Store the session cookies from Set-Cookie (only when no token was sent)
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val responseStr: String = response.receive()
    CsGO.logApiResponse(urlPath, response.status.value, responseStr)
    flowCollector.emit(responseStr)
}
