/*
 * Sends one JSON POST through the shared CsGO client and emits the raw response body to the
 * collector. The request object is serialized with Gson, and a session cookie is attached only
 * when both token and account are non-empty. After CsGO.checkHttpStatus, a call made without a
 * token stores the returned SESS and user_id cookies through SharedPreferencesUtil, so later
 * requests send them.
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
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal class DeleteMemoryFlow(
    private val path: String,
    private val token: String,
    private val account: String,
    private val requestObj: Any?
) {
    suspend operator fun invoke(collector: FlowCollector<String>) {
        val client = CsGO.client
        val scheme = CsGO.scheme
        val host = CsGO.host
        val path = path
        val token = token
        val account = account
        val requestObj = requestObj
        val response = client.request<HttpResponse>(HttpRequestBuilder().apply {
            url(scheme, host, 0, path)
            method = HttpMethod.Post
            // Gson turns a null requestObj into a JsonNull, so the body is then the JSON text
            // null.
            body = Gson().toJsonTree(requestObj).toString()
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // 只有已登录（token 和 account 都不为空）时才带上会话 Cookie
            if (token.isNotEmpty() && account.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        })
        // If this check throws, no cookie is saved and nothing is emitted, and the exception
        // reaches the flow's catch.
        CsGO.checkHttpStatus(response)
        // Cookies are saved only when the request was sent without a token, so an existing session
        // is not replaced here.
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach {
                if ("SESS" == it.name) {
                    SharedPreferencesUtil.getInstance()
                        .putString("userToken", it.value)
                } else if ("user_id" == it.name) {
                    SharedPreferencesUtil.getInstance()
                        .saveAccount(it.value)
                }
            }
        }
        // The body stays an unparsed string here; parsing happens in the collector.
        val requestResp = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, requestResp)
        collector.emit(requestResp)
    }
}
