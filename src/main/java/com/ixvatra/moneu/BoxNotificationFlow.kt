/*
 * Sends one JSON POST to the CsGO scheme, host and given path, and attaches the stored session
 * cookie when a token exists. When no token was supplied, the SESS and user_id cookies set by the
 * server are stored for later requests. The response body is then read as text, logged with its
 * status code, and emitted once to the given collector.
 */
package com.ixvatra.moneu

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.typeInfo
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

class BoxNotificationFlow(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any
) {

    suspend fun collectInto(collector: FlowCollector<String>) {
        val response: HttpResponse = CsGO.client.post(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // the session cookie is only sent once a token is known
            if (token.isNotEmpty()) {
                // With a non-empty token, account must be non-null. An empty account means no
                // cookie header is sent at all.
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // without a stored token, keep the session returned by the server
        if (TextUtils.isEmpty(token)) {
            // Only cookies named SESS and user_id are stored; any other cookie is ignored.
            for (cookie in response.setCookie()) {
                if (cookie.name == "SESS") {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                } else if (cookie.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        // Reads the whole body as a plain String through Ktor's type info, before logging and
        // emitting it.
        val raw = response.call.receive(typeInfo<String>()) as String
        CsGO.logApiResponse(path, response.status.value, raw)
        collector.emit(raw)
    }

}
