/*
 * Sends a JSON POST to a path on the CsGO host and emits the raw response body as a string into
 * the enclosing flow. A session cookie is attached only when both token and account are non-empty.
 * When no token was passed in, SESS and user_id cookies from the response are stored in
 * preferences, so later calls can send them.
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

suspend fun FlowCollector<String>.loadPackagesRequest(
    url: String,
    token: String,
    account: String?,
    param: Any?
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = url) {
        CsGO.applyCommonHeaders(this)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // account must be non-null whenever token is non-empty; an empty account means no
            // Cookie header is sent at all.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // Gson turns param into a JSON tree, which the client sends as the request body.
        body = Gson().toJsonTree(param)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored session, take it from the response cookies
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read only after the status check and cookie capture have run.
    val result: String = response.receive()
    CsGO.logApiResponse(url, response.status.value, result)
    emit(result)
}
