/*
 * Posts requestObj as JSON to the CsGO host at path and emits the response body as one string into
 * the enclosing flow. The stored token and account are sent as cookies when both are present. When
 * no token was given, the SESS and user_id cookies from the response are saved to shared
 * preferences instead, where matchRemotePost later reads the token.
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

suspend fun FlowCollector<String>.terminateRemoteSessionRequest(path: String, token: String?, account: String?, requestObj: Any?) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        CsGO.applyCommonHeaders(this)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Both arguments must be non-null, and an empty token or account sends the request with no
        // Cookie header.
        if (token!!.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    // The status check runs before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val body = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, body)
    // Each call that gets this far emits exactly one value, after logging it.
    this.emit(body)
}
