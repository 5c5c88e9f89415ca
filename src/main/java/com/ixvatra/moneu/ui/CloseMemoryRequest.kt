/*
 * Sends a JSON POST to CsGO's scheme and host at the given path and emits the raw response body to
 * the receiving FlowCollector<String>, such as CloseMemoryCollector. A session cookie is attached
 * only when both token and account are set. With no token, the response's SESS and user_id cookies
 * are saved to preferences instead.
 */
package com.ixvatra.moneu.ui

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

/**
 * close memory request — Ktor HTTP request.
 */
suspend fun FlowCollector<String>.closeMemoryRequest(path: String, token: String, account: String, requestObj: Any) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val requestBuilder = HttpRequestBuilder()

    // Port 0 lets Ktor use the scheme's default port.
    requestBuilder.url(scheme = scheme, host = host, port = 0, path = path)
    requestBuilder.method = HttpMethod.Post
    requestBuilder.body = EmptyContent
    requestBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // For example, a set token with an empty account sends no Cookie header.
    if (token.isNotEmpty()) {
        if (account.isNotEmpty()) {
            requestBuilder.headers.append(
                HttpHeaders.Cookie,
                "SESS=${token}; user_id=${account}"
            )
        }
    }
    requestBuilder.body = Gson().toJsonTree(requestObj)

    val httpStatement = HttpStatement(requestBuilder, client)
    val response = httpStatement.execute()
    // The status check runs before any cookie is saved or the body is read.
    CsGO.checkHttpStatus(response)
    // Without a token yet, take the session from the response cookies
    if (token.isEmpty()) {
        for(cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

    }
    // The body is logged with the status code before it is emitted.
    val result = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, result)
    emit(result)
}
