/*
 * Builds a JSON POST to the scheme and host held by CsGO, sends it, checks the status and emits
 * the body text to the collector. When no token was supplied, the SESS and user_id cookies from
 * the response are saved to preferences, so later requests can send them back as the session
 * cookie. Exceptions are not caught here and reach the caller's flow.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

class PersonaRequestFlow(
    private val path: String,
    private val token: String?,
    private val account: String?,
    private val requestObj: Any?
) {

    suspend fun run(collector: FlowCollector<String>) {
        val api = CsGO
        val clientV = api.client
        val scheme = api.scheme
        val host = api.host
        val requestBuilder = HttpRequestBuilder()
        requestBuilder.url(scheme, host, path = path)
        requestBuilder.method = HttpMethod.Post
        requestBuilder.body = EmptyContent

        requestBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The session cookie is only sent when both token and account are known
        if (token!!.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                requestBuilder.header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // Gson turns requestObj into a JSON tree, and a null requestObj becomes a JSON null.
        requestBuilder.body = Gson().toJsonTree(requestObj)
        val httpResponse = HttpStatement(requestBuilder, clientV).execute()
        // If this check throws, no cookies are stored and nothing is emitted.
        CsGO.checkHttpStatus(httpResponse)
        // Only a request sent without a token stores cookies, and only those named SESS or
        // user_id, so other cookie names are ignored.
        if (TextUtils.isEmpty(token)) {
            val headers = httpResponse.setCookie()
            headers.forEach { cookie ->
                if (cookie.name == "SESS") {
                    SharedPreferencesUtil.getInstance()
                        .putString("userToken", cookie.value)
                } else if (cookie.name == "user_id") {
                    SharedPreferencesUtil.getInstance()
                        .saveAccount(cookie.value)
                }
            }
        }

        val json = httpResponse.receive<String>()
        Log.d("API", "$path: $json")
        // The body is emitted exactly once per run, as an unparsed string.
        collector.emit(json)
    }
}
