/*
 * Posts a JSON request body to the API host and emits the raw response text to the flow's
 * collector. A session cookie is attached when a token and account are stored. When there is no
 * token, the SESS and user_id cookies from the response are saved, so later calls send them. The
 * HTTP status is checked before any cookie is stored or the body read. The body is logged with its
 * status and emitted exactly once.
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

internal suspend fun FlowCollector<String>.requestAiListFlow(
    url: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response: HttpResponse = CsGO.client.post(CsGO.scheme, CsGO.host, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // The cookie is sent only when both the token and the account are non-empty.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // The request object is serialized into a Gson JSON tree to form the body.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored session, keep the session cookies the server hands back
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    // The body is read as a plain string; the caller parses it.
    val raw: String = response.receive()
    CsGO.logApiResponse(url, response.status.value, raw)
    emit(raw)
}
