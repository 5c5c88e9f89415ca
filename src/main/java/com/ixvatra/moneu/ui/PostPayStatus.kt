/*
 * Posts requestObj as JSON to the CsGO host and emits the raw response body into the flow for the
 * caller to parse. When both a token and an account are known they are sent as the SESS and
 * user_id cookies; when no token is stored yet, the SESS and user_id cookies the server sets are
 * saved as the new token and account, so later calls can send them.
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

internal suspend fun FlowCollector<String>.postPayStatus(
    path: String,
    token: String,
    account: String,
    requestObj: Any,
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Both values must be non-empty; with only one of them, no Cookie header is sent.
        if (token.length > 0 && account.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    if (TextUtils.isEmpty(token)) {
        // Without a token yet, store the session cookies returned by the server
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString(
                    "userToken", cookie.value
                )

                "user_id" -> SharedPreferencesUtil.getInstance()
                    .saveAccount(cookie.value)
            }
        }
    }
    val responseText = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, responseText)
    emit(responseText)
}
