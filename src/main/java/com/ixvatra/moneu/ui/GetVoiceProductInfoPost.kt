/*
 * Posts a request object to the API from a new coroutine and reports the result to a Response
 * callback. The stored token and account feed a cold flow whose only value is the response body.
 * The catch operator hands failures from the request to onLoadVoiceDescriptionError, and collect
 * parses the body with Gson into callback.getType() and calls success on the main dispatcher.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CoroutineScope.getVoiceProductInfoPost(
    url: String,
    requestObj: Any,
    callback: Response<*>
) {
    launch {
        // A missing token becomes empty, which leaves the Cookie header off.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "") ?: ""
        val account = SharedPreferencesUtil.getInstance().getAccount()
        flow<String> { postVoiceProductInfo(url, token, account, requestObj) }
            .catch { onLoadVoiceDescriptionError(it, callback) }
            .collect { json ->
                withContext(Dispatchers.Main) {
                    // Only exceptions from the request reach catch; an exception thrown by Gson
                    // here propagates out of the launched coroutine instead.
                    callback.success(Gson().fromJson(json, callback.getType()))
                }

            } // 上下文切换在 collect 内部完成
    }
}

// 发送 POST 请求并发射响应体
private suspend fun FlowCollector<String>.postVoiceProductInfo(
    url: String,
    token: String,
    account: String,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = url,
        body = requestObj
    ) {
        CsGO.applyCommonHeaders(this)
        header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
        // The session cookie is sent only when both values are non-empty.
        if (token.isNotEmpty() && account.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
    }
    CsGO.checkHttpStatus(response)
    val responseBody = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, responseBody)
    emit(responseBody)
}
