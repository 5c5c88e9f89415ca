/*
 * Builds a cold flow that, when collected, POSTs requestObj as a JSON tree to path on the CsGO
 * host and emits the raw response body once. When no token is stored yet, it saves the SESS and
 * user_id cookies from the response, so later calls send them back.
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
import kotlinx.coroutines.flow.flow

internal fun launchRemoteFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) = flow {
    CsGO.client.request<HttpResponse> {
        url(CsGO.scheme, CsGO.host, 0, path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // An empty token short-circuits this check, so the account is only read when a token
        // exists.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }.run {
        CsGO.checkHttpStatus(this)
        // Store the session cookies only when no token is saved yet
        if (TextUtils.isEmpty(token)) {
            // Cookies with any other name are ignored.
            setCookie().forEach {
                when (it.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance()
                            .putString("userToken", it.value)
                    }

                    "user_id" -> SharedPreferencesUtil.getInstance()
                        .saveAccount(it.value)
                }
            }
        }
        // The body is read as plain text; JSON decoding happens in the collector.
        val resp = call.receive<String>()
        CsGO.logApiResponse(path, status.value, resp)
        emit(resp)
    }
}
