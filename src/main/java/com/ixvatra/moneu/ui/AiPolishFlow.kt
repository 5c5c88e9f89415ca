/*
 * Sends one JSON POST to the CsGO host, with the saved session cookies when there are any, and
 * pushes the raw response body into a string flow for a downstream collector to parse.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

// Posts the body as JSON, stores the session cookies when no token is known yet and emits the raw response text.
private suspend fun FlowCollector<String>.emitAiPolish(
    url: String,
    cookieSess: String,
    cookieUserId: String?,
    body: Any
) {
    val statement = HttpStatement(HttpRequestBuilder().apply {
        // Port 0 lets the scheme's default port apply.
        url(CsGO.scheme, CsGO.host, port = 0, path = url)
        method = HttpMethod.Post
        this.body = EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is added only when both values are non-empty; an empty session means
        // no token has been saved yet.
        if (cookieSess.isNotEmpty() && cookieUserId!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$cookieSess; user_id=$cookieUserId")
        }
        this.body = Gson().toJsonTree(body)
    }, CsGO.client)
    val response: HttpResponse = statement.execute()
    CsGO.checkHttpStatus(response)
    // Only a request sent without a session saves the returned SESS and user_id cookies, as the
    // user token and the account.
    if (TextUtils.isEmpty(cookieSess)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read as text and logged with the status code before it is emitted unparsed.
    val responseText = response.call.receive<String>()
    CsGO.logApiResponse(url, response.status.value, responseText)
    emit(responseText)
}
