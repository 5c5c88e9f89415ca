/*
 * Builds the flow body that sends a JSON POST and emits the raw response text. Stored credentials
 * go out as a cookie. When no token is stored yet, the SESS and user_id cookies from a response
 * that passes the status check are saved, so later launchRemote calls send them. The body is
 * logged and then emitted once.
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

internal fun matchRemoteFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any,
): suspend FlowCollector<String>.() -> Unit = {
    val response = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = path
    ) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()){
            // A non-empty token with a null account throws here. An empty account sends no cookie.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }

        // The request object is serialized to a JSON tree to form the body.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored token the session cookies of the response are kept
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

    }
    val data = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, data)
    emit(data)
}
