/*
 * Sends one JSON POST to the configured scheme and host at the given path, then emits the raw
 * response body as a string into the collector. When a token is present, it goes in a Cookie
 * header together with the account. When no token is present, the SESS and user_id cookies that
 * the server sets are stored through SharedPreferencesUtil.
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
import io.ktor.http.Cookie
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie

import kotlinx.coroutines.flow.FlowCollector

internal class PostFlowBody(private val path: String,
                            private val token: String,
                            private val account: String?,
                            private val requestObj: Any?) {

    suspend fun collect(collector: FlowCollector<String>) {
        val client = CsGO.client
        val response: HttpResponse = client.post(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie header is added only when both token and account are non-empty; otherwise
            // the request is sent without it.
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
                }
            }
            // A null requestObj is serialized as a JSON null.
            body = Gson().toJsonTree(requestObj)
        }
        // The status check runs before any cookie or body is read, so if it throws, nothing is
        // stored or emitted.
        CsGO.checkHttpStatus(response)
        // Without a token yet, keep the session cookies set by the server
        if (TextUtils.isEmpty(token)) {
            for (setC: Cookie in response.setCookie()) {
                when (setC.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", setC.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(setC.value)
                }
            }
        }
        val responseBody = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, responseBody)
        // The body is emitted unparsed, after it has been logged together with the status code.
        collector.emit(responseBody)
    }

}
