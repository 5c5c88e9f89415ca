/*
 * Builds a cold flow that posts a JSON body to the CsGO host, checks the HTTP status, stores the
 * session cookies when no token was passed, logs the reply and emits its raw text once. Nothing
 * runs until the flow is collected, and any exception from the request or the status check
 * propagates to the collector.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun recommendControlStream(
    path: String,
    sessionToken: String,
    userId: String?,
    body: Any?
): Flow<String> = flow {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is sent only when a token exists, and an empty token leaves it off so
        // the cookie capture below runs instead.
        if (sessionToken.isNotEmpty() && userId!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$sessionToken; user_id=$userId")
        }
        // Gson turns the body into a JSON tree, so a null body is sent as JSON null.
        this.body = Gson().toJsonTree(body)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies the server sends back
    if (TextUtils.isEmpty(sessionToken)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance()
                    .putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val result = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, result)
    emit(result)
}
