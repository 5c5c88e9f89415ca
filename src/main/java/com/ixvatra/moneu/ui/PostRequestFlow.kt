/*
 * Sends a JSON POST through the shared CsGO client and emits the raw response body once into the
 * calling flow. When no token is given, the server's SESS and user_id cookies are saved to
 * preferences so that later calls can send them.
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

internal suspend fun FlowCollector<String>.postRequestFlow(
    url: String,
    token: String,
    account: String?,
    dataJson: Any?
) {
    val client = CsGO.client
    val response = client.post<HttpResponse> {
        url(CsGO.scheme, CsGO.host, 0, url)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is added only when both token and account are non-empty. The !! means
        // account must not be null whenever token is set.
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(
                    HttpHeaders.Cookie, "SESS=${token}; user_id=$account"
                )
            }
        }
        // Gson turns dataJson into a JsonElement tree, and a null dataJson becomes a JSON null.
        body = Gson().toJsonTree(dataJson)
    }
    CsGO.checkHttpStatus(response)

    // Without a token, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        val cookies = response.setCookie()
        // Only SESS (stored as userToken) and user_id are kept, and any other cookie is ignored.
        cookies.forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance()
                    .putString("userToken", cookie.value)

                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read once as text, logged with its status code, then emitted unchanged for a
    // collector such as ResponseCollector to parse.
    val result = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, result)
    emit(result)
}
