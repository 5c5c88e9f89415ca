/*
 * Posts data as JSON to the path on CsGO's host and emits the response body to the collector as an
 * unparsed string. The session cookie is sent only when both token and uid are non-empty. When no
 * token is held, the SESS and user_id cookies set by the response are stored as the login session.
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

internal suspend fun closeRemoteRequest(
        url: String,
        token: String,
        uid: String?,
        data: Any?,
        collector: FlowCollector<String>,
) {
    val response: HttpResponse = CsGO.client.post(
            scheme = CsGO.scheme,
            host = CsGO.host,
            path = url,
    ) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // When token is non-empty, uid must not be null, because the !! throws on null.
            if (uid!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${uid}")
            }
        }
        // Gson turns a null data into a JSON null body instead of skipping the body.
        body = Gson().toJsonTree(data)
    }
    CsGO.checkHttpStatus(response)
    // An empty token means a request made before login, such as the login call itself.
    if (TextUtils.isEmpty(token)) {
        // 从Header中获取Cookie
        response.setCookie().forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    val result = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, result)
    // The body is emitted as a string, so the collector decides how to parse it.
    // CloseRemoteCollector, for example, maps it to a BaseResult.
    collector.emit(result)
}
