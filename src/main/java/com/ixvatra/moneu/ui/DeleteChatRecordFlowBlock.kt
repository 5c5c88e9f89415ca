/*
 * Sends requestObj as a JSON POST to path on CsGO's scheme and host, checks the HTTP status, and
 * emits the raw body text downstream. A session cookie is sent only when a token is already held.
 * Without a token, the SESS and user_id cookies from the response are saved instead, so later
 * requests can be signed in.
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

internal class DeleteChatRecordFlowBlock(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any,
) {
    suspend operator fun invoke(
        flowCollector: FlowCollector<String>,
    ) {
        val response =
            CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                // account must be non-null whenever token is non-empty, because the !! throws
                // otherwise.
                if (token.isNotEmpty() && account!!.isNotEmpty()) {
                    // 添加Cookie header
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
                body = Gson().toJsonTree(requestObj)
            }
        CsGO.checkHttpStatus(response)
        // Cookies are only captured when no token is held, so an existing session is not
        // overwritten.
        if (TextUtils.isEmpty(token)) {
            val cookies = response.setCookie()
            for (cookie in cookies) {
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
        // The body is read only after the status check, and the raw text is emitted unparsed.
        val responseJson = response.receive<String>()
        flowCollector.emit(responseJson)
    }
}
