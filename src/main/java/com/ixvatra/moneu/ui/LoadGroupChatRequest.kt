/*
 * Posts a JSON body to a path on CsGO's host and emits the response text to the given collector.
 * When no token is held yet, the session cookies the server returns are saved to preferences.
 * Later requests read them from there as userToken and the account.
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

internal suspend fun loadGroupChatRequest(
    collector: FlowCollector<String>,
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The session cookie is sent only when a token exists, in the form SESS=<token>;
        // user_id=<account>.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    // The status is checked before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            when (it.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
    }
    val responseText = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, responseText)
    collector.emit(responseText)
}
