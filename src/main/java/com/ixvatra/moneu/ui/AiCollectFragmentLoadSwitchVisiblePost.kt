/*
 * Runs the same POST, status check, cookie saving, logging and emit sequence as
 * loadCollectListPost, but as a FlowCollector extension. The caller supplies the token and account
 * and owns the flow's error handling and collection. After the status check passes and the body is
 * read, the raw body text is emitted once.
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
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend inline fun FlowCollector<String>.fetchSwitchVisible(path: String, token: String, account: String, requestObj: Any?) {
    val response: HttpResponse = CsGO.client.post {
        url(CsGO.scheme, CsGO.host, path = path)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The Cookie header is sent only when both the token and the account are non-empty.
        if (token.isNotEmpty() && account.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Store the session cookies when no token is saved yet
    if (TextUtils.isEmpty(token)) {
        // This depends only on the token argument, not on what is stored now. Cookies with any
        // other name are ignored.
        response.setCookie().forEach { cookie ->
            when(cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read after the cookies are saved, so a failure while reading it still leaves the
    // new session stored.
    val strBody = response.call.receive<String>()
    CsGO.logApiResponse(path, response.status.value, strBody)
    emit(strBody)
}
