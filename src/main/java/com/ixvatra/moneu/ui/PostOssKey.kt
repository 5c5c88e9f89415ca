/*
 * Posts requestObj as JSON to a path on CsGO's host and emits the raw response text into the flow.
 * When a token is given, the request carries it and the account as a cookie. When there is no
 * token, the server's SESS and user_id Set-Cookie values are saved to preferences for later calls.
 * CsGO.checkHttpStatus runs before any cookie is stored or the body is read.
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
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.postOssKey(
    path: String, token: String?, account: String?, requestObj: Any
) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val hos = CsGO.host


    val post = client.request<HttpStatement> {
        url(
            scheme,
            hos,
            path = path
        )
        method = HttpMethod.Post
        body = Gson().toJsonTree(requestObj)
        contentType(ContentType.Application.Json)
        if (!token.isNullOrEmpty()) {
            // account is asserted non-null whenever a token is present. An empty account sends no
            // Cookie header, even with a token.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
    }.execute()
    CsGO.checkHttpStatus(post)
    // Cookies are stored only when token was null or empty, so a call made with an existing
    // session never overwrites it here.
    if (TextUtils.isEmpty(token)) {
        val cookies = post.setCookie()
        for (cookie in cookies) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val happenedString = post.receive<String>()
    CsGO.logApiResponse(path, post.status.value, happenedString)
    emit(happenedString)
}
