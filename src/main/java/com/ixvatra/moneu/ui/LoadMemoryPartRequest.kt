/*
 * Performs a JSON POST to the CsGO client's scheme and host, attaching the session cookie when a
 * token exists, and emits the raw response body into the flow after the status check and logging.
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

internal suspend inline fun FlowCollector<String>.loadMemoryPartRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val service = CsGO
    val response = service.client.post<HttpResponse>(scheme = service.scheme, host = service.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // 授权
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
        }
        body = Gson().toJsonTree(requestObj)
    }

    service.checkHttpStatus(response)

    // With no stored token, SESS and user_id from Set-Cookie are saved, so the next call sends
    // them back in the cookie header.
    if (TextUtils.isEmpty(token)) {
        // 保存授权
        response.setCookie().forEach {
            when (it.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }

    val result = response.receive<String>()

    service.logApiResponse(path, response.status.value, result)

    // One body is emitted per successful call, so the caller's flow ends after a single item.
    emit(result)
}
