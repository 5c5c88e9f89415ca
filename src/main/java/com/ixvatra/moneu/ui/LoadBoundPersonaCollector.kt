/*
 * Posts requestObj as JSON to the CsGO scheme and host at the given path and emits the raw
 * response body into the flow for a collector to parse. When a token is supplied, the session
 * cookie is attached. When it is not, the SESS and user_id cookies from the response are stored
 * instead, so that later calls can send them back.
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

/**
 * 加载已绑定人格。
 */
suspend fun FlowCollector<String>.loadBoundPersonaCollector(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val response: HttpResponse = client.request {
        url(scheme, host, 0, path)
        method = HttpMethod.Post
        body = EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // If token is non-empty, account must be non-null. The Cookie header is sent only when
            // both token and account are non-empty.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    // Runs before any cookie is stored or any body is read.
    CsGO.checkHttpStatus(response)
    // Cookies from the response are persisted only on calls made without a token. Calls that
    // already carry a session leave the stored values unchanged.
    if (TextUtils.isEmpty(token)) {
        val newCookie = response.setCookie()
        for (cookie in newCookie) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read as plain text, logged with the status, and emitted without being parsed.
    val ret = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, ret)
    emit(ret)
}
