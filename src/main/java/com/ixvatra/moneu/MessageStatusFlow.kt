/*
 * Sends a JSON POST to the configured scheme and host and emits the response body as one string
 * into the calling flow collector. A session cookie is attached only when both the token and the
 * account are non-empty. When the token is empty, the SESS and user_id cookies set by the response
 * are saved to shared preferences, where later calls read them.
 */
package com.ixvatra.moneu

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.messageStatusFlow(
    path: String,
    token: String,
    accountCookie: String?,
    requestObj: Any?
) {
    val httpClient = CsGO.client
    val hst = CsGO.scheme
    val pst = CsGO.host
    val builder = HttpRequestBuilder().apply {
        url(hst, pst, path = path)
        method = HttpMethod.Post // POST
        contentType(ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // accountCookie must be non-null whenever the token is non-empty, because it is
            // force-unwrapped here.
            if (accountCookie!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$accountCookie")
            }
        }
        // The request object becomes a Gson JsonTree, and a null requestObj becomes a JSON null.
        body = Gson().toJsonTree(requestObj)
    }
    val response = httpClient.request<HttpResponse>(builder)
    CsGO.checkHttpStatus(response)
    // 从响应的cookie中获取新token
    if (TextUtils.isEmpty(token)) {
        val rcookie = response.setCookie()
        rcookie.forEach {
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
    val call = response.call
    val result = call.receive<String>()
    CsGO.logApiResponse(path, response.status.value, result)
    // Emits exactly one value per call, after the response has been logged.
    emit(result)
}
