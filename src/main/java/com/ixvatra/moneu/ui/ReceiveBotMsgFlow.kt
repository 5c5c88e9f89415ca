/*
 * Posts a JSON body to the CsGO client's configured scheme and host, then emits the raw response
 * text into the collecting flow. A stored token goes out as a SESS and user_id cookie pair. When
 * the token is empty, the SESS and user_id cookies from the response are stored in shared
 * preferences for later calls. The status is checked before any cookie is read or the body is
 * emitted.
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

suspend fun FlowCollector<String>.receiveBotMsg(
    path: String,
    userToken: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (userToken.isNotEmpty()) {
            // When the token is non-empty, account must be non-null or this throws; an empty
            // account sends no cookie at all.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
            }
        }
        // Gson turns a null requestObj into a JSON null tree.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored token, take the session from the response cookies
    if (TextUtils.isEmpty(userToken)) {
        for (cookie in response.setCookie()) {
            val name = cookie.name
            if (name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read only once, then logged and emitted as the same string.
    val body = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, body)
    emit(body)
}
