/*
 * Posts requestObj as a JSON body to the CsGO host at path and emits the raw response text to the
 * collector. When a token is stored, it is sent as a session cookie. When no token is supplied,
 * the SESS and user_id cookies from the reply are saved to SharedPreferences, so later calls can
 * send them.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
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

internal suspend inline fun FlowCollector<String>.fetchOssKey(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?,
) {
    val response = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = path,
    ) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The session cookie is only sent when both token and account are known
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=" + token + "; user_id=" + account)
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        // Cookies are read only after checkHttpStatus returns, so values from a rejected response
        // are never stored.
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val responseBody = response.receive<String>()
    Log.d("API", path + ": " + response.status)
    // Emission comes last, so collectors see the body only after any new session cookies are
    // saved.
    emit(responseBody)
}
