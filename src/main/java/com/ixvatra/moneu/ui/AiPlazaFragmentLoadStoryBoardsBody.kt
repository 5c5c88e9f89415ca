/*
 * Sends a JSON POST to the API host and emits the raw response body as one string into the flow. A
 * stored token is sent as a session cookie; without one, session cookies from the response are
 * saved. Anything thrown here reaches the caller's catch operator.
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

suspend fun FlowCollector<String>.loadStoryBoardsBody(
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // The cookie is only sent when both token and account are non-empty; account must not
            // be null whenever a token exists.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // Gson turns the request object into a JSON tree as the body.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Only a request sent without a token takes the session from the response cookies
    if (TextUtils.isEmpty(token)) {
        val cookies = response.setCookie()
        for (cookie in cookies) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val jsonSource = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, jsonSource)
    // The body is logged before being emitted, so the collector gets one string per request.
    emit(jsonSource)
}
