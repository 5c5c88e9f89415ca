/*
 * POSTs params as JSON to the given path on the CsGO host and checks the status. When no token is
 * stored, it saves the session cookies the server returns. It then logs the body string and emits
 * it to the collector.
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

private suspend fun FlowCollector<String>.requestProductJson(
    action: String,
    tkn: String,
    account: String,
    params: Any,
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = action) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie is sent only when both token and account are non-empty, so a token without an
        // account sends no Cookie header.
        if (tkn.isNotEmpty()) {
            if (account.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$tkn; user_id=$account")
            }
        }
        // Any params object is turned into a Gson JSON tree for the request body.
        body = Gson().toJsonTree(params)
    }
    // The status check runs before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)
    // Without a stored session, keep the session cookies the server hands out
    if (TextUtils.isEmpty(tkn)) {
        val cookies = response.setCookie()
        for (cookie in cookies) {
            // Cookies other than SESS and user_id are ignored, and each found value overwrites the
            // stored one.
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
    }
    // The body is read once, and that same string is both logged and emitted.
    val responseString = response.receive<String>()
    CsGO.logApiResponse(action, response.status.value, responseString)
    emit(responseString)
}
