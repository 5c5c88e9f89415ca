/*
 * Sends a JSON POST to the configured host and path, checks the HTTP status, and emits the
 * response body text to the given collector. When a session token is present, the token and the
 * account go out as cookies. When the token is empty, the SESS and user_id cookies from the
 * response are saved to shared preferences as the new token and account. The body is logged with
 * the path and status before it is emitted.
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

class SwitchChatVersionFlow(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any?
) {
    suspend fun run(collector: FlowCollector<String>) {
        val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // When the token is non-empty, the account must be non-null, since it is asserted with
            // !!.
            if (token.length > 0 && account!!.length > 0) {
                header(HttpHeaders.Cookie, "SESS=" + token + "; user_id=" + account)
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored session, take it from the response cookies
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        val body = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, body)
        collector.emit(body)
    }
}
