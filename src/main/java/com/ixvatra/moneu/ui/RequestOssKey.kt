/*
 * Posts requestObj as a JSON tree to the CsGO host at the given path and emits the response text
 * to the surrounding flow. When a token and account are stored, they are sent as the SESS and
 * user_id cookies. When no token is stored, those two cookies are read back from Set-Cookie and
 * saved to preferences.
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

suspend inline fun FlowCollector<String>.requestOssKey(url: String, token: String, account: String?, requestObj: Any) {
    val httpResponse = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = url,
    ) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // 设置Cookie头，确保服务器能识别会话
        if (token.length > 0) {
            // account!! throws if a token exists but the account is null, and an empty account
            // sends no Cookie header.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(httpResponse)
    // 未登录时从响应的Set-Cookie中保存会话
    if (TextUtils.isEmpty(token)) {
        httpResponse.setCookie().forEach { cookie ->
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val responseText: String = httpResponse.receive()
    CsGO.logApiResponse(url, httpResponse.status.value, responseText)
    emit(responseText)
}
