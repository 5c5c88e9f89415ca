/*
 * Performs a JSON POST through the shared Ktor client and emits the raw response text into the
 * enclosing flow. When a token exists, the request sends a session cookie. A call made without a
 * token instead stores the SESS and user_id cookies from the response, so later calls can send
 * them.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import android.text.TextUtils

import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie

import kotlinx.coroutines.flow.FlowCollector

/**
 * 执行ktor 请求
 * @param path 请求路径
 * @param token token
 * @param account 用户名
 * @param requestObj 请求参数
 */
suspend fun FlowCollector<String>.loadBannerFetch(
    path: String,
    token: String?,
    account: String?,
    requestObj: Any?
) {
    val client = CsGO.client
    val builder = HttpRequestBuilder()
    builder.url(CsGO.scheme, CsGO.host, 0, path)
    builder.method = HttpMethod.Post
    builder.body = EmptyContent
    CsGO.applyCommonHeaders(builder)
    builder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    if (!token.isNullOrEmpty()) {
        // Throws if a token is stored but the account is null; an empty account skips the cookie.
        if (account!!.isNotEmpty()) {
            builder.header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
    }
    // Gson turns requestObj into a JsonElement tree for the body; a null requestObj gives
    // JsonNull.
    builder.body = Gson().toJsonTree(requestObj)
    val response = HttpStatement(builder, client).execute()
    CsGO.checkHttpStatus(response)
    // Cookies are read only on calls without a token, so later responses never overwrite a stored
    // session.
    if (TextUtils.isEmpty(token)) {
        //登录成功本地缓存token值
        response.setCookie().forEach {
            when (it.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken",it.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
    }
    // The body is read as text and logged with the status code before it is emitted to the
    // collector.
    val data: String = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, data)
    emit(data)
}
