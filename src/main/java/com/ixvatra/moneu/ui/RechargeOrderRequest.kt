/*
 * Builds a cold flow that POSTs a JSON body to the CsGO host and emits the raw response text.
 * Nothing is sent until the flow is collected, and each collection sends a new request.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

suspend fun postRechargeOrder(
    url: String,
    userToken: String,
    account: String,
    data: Any
): Flow<String> {
    return flow {
        val response = CsGO.client.post<HttpResponse> {
            url(scheme = CsGO.scheme, host = CsGO.host, path = url)
            contentType(ContentType.Application.Json)
            // The session cookie is attached only when both the token and the account are
            // non-empty. Otherwise the request goes out without one.
            if (userToken.isNotEmpty()) {
                if (account.isNotEmpty()) {
                    val cookie = "SESS=$userToken; user_id=$account"
                    header(HttpHeaders.Cookie, cookie)
                }
            }
            body = Gson().toJsonTree(data)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored token, keep the session cookies the server sets
        if (TextUtils.isEmpty(userToken)) {
            val cookieList = response.setCookie()
            // Only cookies named SESS and user_id are stored, and any others in the response are
            // ignored.
            cookieList.forEach { cookie ->
                if (cookie.name == "SESS") {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                } else if (cookie.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        // The body is read and logged as plain text before it is emitted, so parsing it into a
        // result is left to the collector.
        val result = response.receive<String>()
        CsGO.logApiResponse(url, response.status.value, result)
        emit(result)
    }
}
