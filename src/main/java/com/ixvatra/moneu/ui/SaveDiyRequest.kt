/*
 * Posts requestObj as a JSON tree to path on the CsGO host and checks the HTTP status. When no
 * token was given, it stores the returned session cookies. It then emits the raw body text to the
 * collector, such as SaveDiyCollector.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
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

/**
 * 发送 savediy 接口请求并在有回响时 emit 出响应字符串。
 */
internal suspend fun FlowCollector<String>.saveDiyRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any
) {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // account must be non-null whenever token is non-empty, because it is force-unwrapped
        // here.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Only requests sent without a token save the SESS and user_id cookies as the stored token and
    // account.
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    val result = response.receive<String>()
    Log.i("API", "${CsGO.host}$path ${response.status}->\n$result")
    emit(result)
}
