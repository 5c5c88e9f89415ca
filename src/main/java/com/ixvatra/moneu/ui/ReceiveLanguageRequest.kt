/*
 * Posts a JSON body to the API host and emits the response text once, as a cold flow, so nothing
 * is sent until the flow is collected. With a stored token, the token and the account go out as
 * SESS and user_id cookies; without one, those cookies from the response are saved for later
 * calls.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun postRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?,
): Flow<String> = flow {
    val response = CsGO.client.request<HttpResponse> {
        url(CsGO.scheme, CsGO.host, path = path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                // Both token and account must be non-empty, so token "abc" with account "" sends
                // no cookie.
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }

    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read as text and logged with the status before it is emitted, so collectors get
    // the raw body.
    val result = response.call.receive<String>()
    CsGO.logApiResponse(path, response.status.value, result)
    emit(result)
}
