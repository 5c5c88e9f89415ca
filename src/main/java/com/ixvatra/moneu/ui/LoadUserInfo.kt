/*
 * Sends a JSON POST to the API host and emits the response body text into the collecting flow. A
 * stored token and account are sent as session cookies. With no token, the session cookies the
 * server returns are saved to preferences instead, so later calls can send them.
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

private suspend fun FlowCollector<String>.loadUserInfo(
    url: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Cookies go out only when both the token and the account are non-empty.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    // The status check runs before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies the server sends back
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val bodyString = response.receive<String>()

    CsGO.logApiResponse(url, response.status.value, bodyString)
    emit(bodyString)
}
