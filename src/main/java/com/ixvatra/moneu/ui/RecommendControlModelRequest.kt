/*
 * Sends requestObj as a JSON POST to the shared client's host, checks the status, and emits the
 * body string to the collector once. When no token is held, session cookies from the response are
 * saved so later requests can send them.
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

/**
 * POST a JSON object to [path] and emit the response body with Set-Cookie persistence.
 */
class RecommendControlModelRequest(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any,
) {
    suspend fun run(collector: FlowCollector<String>) {
        val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            CsGO.applyCommonHeaders(this)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            if (token.isNotEmpty()) {
                // The cookie is sent only when both token and account are non-empty; account must
                // be non-null whenever token is non-empty.
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // Cookies are stored only on token-less calls, so a later response never overwrites an
        // existing session.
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
