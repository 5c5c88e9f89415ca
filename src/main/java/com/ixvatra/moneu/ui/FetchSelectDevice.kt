/*
 * Posts requestObj as a JSON tree to CsGO's scheme and host, checks the HTTP status, and reads the
 * body as text. It logs the text and emits it downstream. With an empty token, any SESS and
 * user_id cookies in the response are saved as the stored token and account.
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

// Posts the request and emits the raw response text; stores the session cookies when no token is known yet.
internal suspend fun FlowCollector<String>.fetchSelectDevice(
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Cookies are only sent when both token and account are non-empty; with an empty token the
        // request carries no session.
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) header(HttpHeaders.Cookie, "SESS=${token};"+" "+"user_id=${account}")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read only after any cookies are saved, and the log records the status code
    // alongside it.
    val text = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, text)
    emit(text)
}
