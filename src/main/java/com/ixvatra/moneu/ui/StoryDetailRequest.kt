/*
 * Sends a JSON POST through the shared CsGO client and emits the raw response text into the
 * receiving FlowCollector, such as StoryDetailCollector. The status goes through
 * CsGO.checkHttpStatus before the body is read, logged and emitted. When no token is passed, the
 * session cookies from the response are stored for later calls.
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

internal suspend fun FlowCollector<String>.requestStoryDetail(
    url: String,
    token: String,
    account: String?,
    params: Any?,
) {
    val api = CsGO
    val client = api.client
    val response = client.post<HttpResponse>(scheme = api.scheme, host = api.host, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is sent only when both a token and an account are present, and account
        // must be non-null whenever token is non-empty.
        if (token.length > 0) {
            if (account!!.isNotEmpty()) {
                val cookieVal = "SESS=$token; user_id=$account"
                header(HttpHeaders.Cookie, cookieVal)
            }
        }
        body = Gson().toJsonTree(params)
    }
    CsGO.checkHttpStatus(response)
    // Without a token yet, keep the session the server hands back
    if (TextUtils.isEmpty(token)) {
        // The SESS cookie is saved as userToken and user_id as the account, while any other cookie
        // is ignored.
        val cookies = response.setCookie()
        cookies.forEach { cookie ->
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val responseStr: String = response.call.receive()
    CsGO.logApiResponse(url, response.status.value, responseStr)
    emit(responseStr)
}
