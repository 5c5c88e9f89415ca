/*
 * Sends one JSON POST through the shared CsGO client and emits the raw response text into the
 * calling flow. When a token is known, the request carries a session cookie. When no token is
 * stored, the SESS and user_id cookies in the reply are saved to preferences for later calls.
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

internal suspend fun FlowCollector<String>.decodeImMsg(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?,
) {
    val httpResponse = CsGO.client.request<HttpResponse> {
        // Port 0 leaves the protocol's default port in place; scheme and host come from CsGO.
        url(CsGO.scheme, CsGO.host, 0, path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // With a non-empty token, account must be non-null or the !! throws; the cookie goes
            // out only when both are non-empty.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(httpResponse)
    // Without a stored session, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        httpResponse.setCookie().forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    // The body is read as plain text and logged with its status before emitting, so collectors
    // parse it themselves.
    val result = httpResponse.receive<String>()
    CsGO.logApiResponse(path, httpResponse.status.value, result)
    emit(result)
}
