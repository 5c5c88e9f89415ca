/*
 * Sends an HTTP POST to the api path with the shared CsGO client, with req serialised by Gson as
 * the JSON body, and emits the raw response text into the surrounding flow. CsGO.checkHttpStatus
 * runs on the response before any cookie is stored or the body is read. When no token was stored,
 * the SESS and user_id cookies from the response are saved to preferences for later requests.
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

internal suspend fun FlowCollector<String>.loadAiData(api: String, token: String, userId: String?, req: Any) {
    val client = CsGO.client
    val resp = client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = api) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        // The session cookie is only sent once both token and account are known
        if (token.isNotEmpty()) {
            // userId is asserted non-null here, so a null account with a non-empty token throws
            // before the request is sent.
            if (userId!!.isNotEmpty()) {
                header(
                    HttpHeaders.Cookie,
                    "SESS=${token}; user_id=${userId}"
                )
            }
        }
        body = Gson().toJsonTree(req)
    }.apply {
        CsGO.checkHttpStatus(this)
        // Without a stored token, keep the session returned by the server
        if (TextUtils.isEmpty(token)) {
            setCookie().forEach {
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
    }

    // The body is logged with its status and emitted as plain text; parsing it is left to the
    // collector.
    val body = resp.receive<String>()
    CsGO.logApiResponse(api, resp.status.value, body)
    emit(body)
}
