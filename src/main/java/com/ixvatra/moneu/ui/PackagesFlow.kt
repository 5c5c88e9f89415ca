/*
 * Sends one POST to the CsGO host with the request object as a JSON tree, attaching the stored
 * session cookie when there is one. After the status check, a missing local token means the
 * response's SESS and user_id cookies are saved. The body is then read as text, logged, and
 * emitted.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

/** 以 JSON 正文发起 POST，本地无会话时保存返回的 Cookie，并发出响应正文。 */
internal suspend fun FlowCollector<String>.collectPackagesResponse(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?,
) {
    val httpResponse: HttpResponse = CsGO.client.request(
        HttpRequestBuilder().apply {
            url(CsGO.scheme, CsGO.host, path = path)
            method = HttpMethod.Post
            body = EmptyContent
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // Both values must be non-empty: token "abc" with account "42" gives "SESS=abc;
            // user_id=42". A non-empty token with a null account throws here.
            if (token.isNotEmpty() && account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
            body = Gson().toJsonTree(requestObj)
        }
    )
    // This runs before cookies or body are read, so a throw here skips both and reaches the flow's
    // catch.
    CsGO.checkHttpStatus(httpResponse)

    // 保存返回的cookie
    if (TextUtils.isEmpty(token)) {
        httpResponse.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val responseBody = httpResponse.receive<String>()
    CsGO.logApiResponse(path, httpResponse.status.value, responseBody)
    emit(responseBody)
}
