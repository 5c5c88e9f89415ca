/*
 * Builds a cold flow that sends one JSON POST to the given path when collected. It then checks the
 * HTTP status and emits the raw response body once.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.flow

internal fun selectDevicePostFlow(url: String, token: String, account: String?, requestObj: Any?) = flow<String> {
    val response = CsGO.client.post<HttpResponse> {
        url(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = url)
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        // 已登录时带上会话 Cookie
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(
                HttpHeaders.Cookie,
                "SESS=$token; user_id=$account"
            )
        }
        // The request object is serialized to a Gson JSON tree, so a null request object becomes a
        // JSON null body.
        body = Gson().toJsonTree(requestObj)
    }

    CsGO.checkHttpStatus(response)
    // Session cookies are saved only when no token was stored. A later call then reads the saved
    // "userToken" and account and sends them back.
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { c ->
            when (c.name) {
                "SESS" -> {
                    // 保存 session
                    SharedPreferencesUtil.getInstance().putString("userToken", c.value)
                }

                "user_id" -> {
                    // 保存 userId
                    SharedPreferencesUtil.getInstance().saveAccount(c.value)
                }
            }
        }

    }
    // The body is read only after the status check, so a call that the check rejects emits
    // nothing.
    val responseAsString = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, responseAsString)
    emit(responseAsString)
}
