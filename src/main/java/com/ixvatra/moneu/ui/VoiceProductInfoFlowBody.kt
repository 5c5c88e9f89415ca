/*
 * Sends one JSON POST to the CsGO host and pushes the response body text into a FlowCollector.
 * Gson converts requestObj into the request body. A session cookie is attached only when both the
 * token and the account are non-empty. After CsGO.checkHttpStatus, a call made without a token
 * saves the SESS and user_id cookies from the response into shared preferences. The body is then
 * logged and emitted exactly once.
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

internal class VoiceProductInfoFlowBody(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any
) {
    suspend fun collectInto(collector: FlowCollector<String>) {
        val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            if (token.isNotEmpty()) {
                // Whenever the token is non-empty, account must not be null, or this line throws.
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }

            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored token, keep the session cookies the server hands out
        if (TextUtils.isEmpty(token)) {
            for (
            cookie in response.setCookie()) {
                // Response cookies with any other name are ignored.
                if (cookie.name == "SESS") {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                } else if (cookie.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

        val responseText = response.call.receive<String>()
        CsGO.logApiResponse(path, response.status.value, responseText)
        collector.emit(responseText)
    }
}
