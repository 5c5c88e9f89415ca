/*
 * Sends a JSON POST to the configured host and emits the response body as one string. With a
 * stored token, the session and account go out as a Cookie header. Without one, the SESS and
 * user_id cookies from the response are saved to shared preferences so later calls can send them.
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
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.emitStoryScriptList(path: String, token: String, account: String?, parameters: Any) {
    val response = CsGO.client.request<HttpResponse> {
        url(CsGO.scheme, CsGO.host, path = path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
            }
        }
        // Gson serializes the parameters to a JSON tree, which matches the Content-Type header set
        // above.
        body = Gson().toJsonTree(parameters)
    }
    // Any exception thrown here ends the call before cookies are stored or anything is emitted.
    CsGO.checkHttpStatus(response)
    // Without a stored session, take it from the response cookies
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val bodyContent = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, bodyContent)
    emit(bodyContent)
}
