/*
 * Sends a JSON POST to the CsGO host and emits the raw response body as one string into the given
 * flow collector. The session cookie is attached when a token exists. When no token exists, the
 * session and user id cookies from the response are saved to SharedPreferences for later requests.
 * The status is checked before any cookie is stored or the body is read, and the response is
 * logged.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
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

class UserInfoRequestFlow(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any?
) {

    suspend fun invoke(collector: FlowCollector<String>) {
        val client = CsGO.client
        val scheme = CsGO.scheme
        val host = CsGO.host
        val requestBody: Any = EmptyContent
        val httpResponse: HttpResponse = client.request {
            url(scheme = scheme, host = host,path = path)
            method = HttpMethod.Post
            body = requestBody
            header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
            // The cookie header is added only when both the token and the account are non-empty.
            if (token.isNotEmpty() && account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(httpResponse)
        // 服务端通过 Set-Cookie 返回登录态，保存到 SharedPreferences
        if (TextUtils.isEmpty(token)) {
            httpResponse.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

        val body = httpResponse.receive<String>()
        CsGO.logApiResponse(path, httpResponse.status.value, body)
        // Exactly one value is emitted, and PayStatusRequest collects and parses it.
        collector.emit(body)
    }
}
