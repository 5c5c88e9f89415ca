/*
 * Sends a JSON POST to the given path and returns the response body as text. A stored token and
 * account go out as cookies. Without a token, the response's SESS and user_id cookies are saved
 * instead. The status is checked before any cookies are read.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.call.receive
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie

suspend fun listChatVersionPostFlow(path: String, token: String, account: String?, requestObj: Any?): String {
    return CsGO.run {
        client.request<HttpResponse> {
            url(scheme, host, path = path)
            method = HttpMethod.Post
            body = EmptyContent
            body = Gson().toJsonTree(requestObj)
            contentType(ContentType.Application.Json)
            // For example, token abc and account 42 send SESS=abc; user_id=42.
            if(token.isNotEmpty() && account!!.isNotEmpty()) {
                headers.append(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }.let { response ->
            // 更新用户token
            checkHttpStatus(response)
            // Only calls made without a token capture cookies, so an existing session is left
            // untouched.
            if(token.isEmpty()) {
                response.setCookie().forEach {
                    when(it.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                        "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(it.value)
                    }
                }
            }
            // The body is logged with its path and status code before being returned.
            response.receive<String>().apply {
                logApiResponse(path, response.status.value, this)
            }
        }
    }
}
