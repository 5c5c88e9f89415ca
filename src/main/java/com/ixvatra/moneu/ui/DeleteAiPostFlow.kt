/*
 * Sends a JSON POST to the CsGO host and emits the response body as a string. If a token is given,
 * it is sent in the session cookie. If the token is empty, the SESS and user_id cookies from the
 * response are saved locally for later calls.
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

private suspend inline fun FlowCollector<String>.deleteAiPostFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val response = client.post<HttpResponse>(scheme = scheme, host = host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is sent only when both token and account are non-empty. Account must
        // be non-null whenever token is non-empty, or the !! throws.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(
                HttpHeaders.Cookie, "SESS=" +
                        token +
                        "; user_id=" +
                        account
            )
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)

    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            val cookieName = cookie.name
            // 写入本地
            if (cookieName == "SESS")
                SharedPreferencesUtil.getInstance()
                    .putString("userToken", cookie.value)
            else if (cookieName == "user_id")
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
        }
    }

    // The body is read as text and logged with the path and status code. It is then emitted to the
    // collector.
    val value: String = response.receive()
    CsGO.logApiResponse(path, response.status.value, value)
    emit(value)
}
