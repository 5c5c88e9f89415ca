/*
 * Sends requestObj as a JSON POST to path through the CsGO client and checks the HTTP status. When
 * no token was given, it stores the session cookies from the reply. It then logs the raw body and
 * emits it to the collector, and a collector such as UserInfoCollector parses that body.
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

class UserInfoFlow(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any
) {
    // 发送请求
    suspend fun collect(collector: FlowCollector<String>) {
        val client = CsGO.client
        val response = client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie header is sent only when both token and account are non-empty. A
            // non-empty token with a null account throws at the !! check.
            if (token.length > 0) {
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }

        CsGO.checkHttpStatus(response)
        // An empty token marks a request without a session, so the SESS and user_id Set-Cookie
        // values are saved as userToken and the account.
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance()
                        .putString("userToken", cookie.value)

                    "user_id" -> SharedPreferencesUtil.getInstance()
                        .saveAccount(cookie.value)
                }
            }
        }
        val jsonBody: String = response.receive()
        // Logging comes before emit, so the body is logged even if the collector's parse fails.
        CsGO.logApiResponse(path, response.status.value, jsonBody)
        collector.emit(jsonBody)
    }
}
