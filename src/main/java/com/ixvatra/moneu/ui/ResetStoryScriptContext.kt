/*
 * Posts the request as JSON over the shared Ktor client, attaching the stored session as a cookie.
 * When no token was stored, it saves the session cookies the server sets. It then logs the raw
 * body and emits it into the caller's flow, so each call yields one value unless a step throws.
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

internal suspend fun resetStoryScriptContext(
    url: String,
    token: String,
    account: String?,
    requestObj: Any?,
    flowCollector: FlowCollector<String>
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Send the stored session only when both token and account are known
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // Gson turns requestObj into a JSON tree that becomes the request body.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Cookies are captured only when the request went out without a token, so this code never
    // overwrites a stored session.
    if(TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            // Set-Cookie entries with any other name are ignored.
            when(it.name){
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }

            }

        }
    }
    // The body is read only after the status check and the cookie handling. It is logged with the
    // status code and then emitted as the flow's single value.
    val responseText = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, responseText)
    flowCollector.emit(responseText)
}
