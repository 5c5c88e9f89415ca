/*
 * Sends a JSON POST to the path on CsGO's scheme and host, and emits the raw response text to the
 * collecting flow. A non-empty token is sent as cookies. An empty token instead makes the function
 * store the response's SESS and user_id cookies as the new token and account. Cookies are saved
 * and the body is read only after CsGO.checkHttpStatus returns.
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

/**
 * 发起请求
 * @param url [String] 请求路径
 * @param token [String] 用户Token
 * @param account [String] 用户账号
 * @param requestObj [Any] 请求参数
 */
internal suspend fun FlowCollector<String>.postRequest(
    url: String,
    token: String,
    account: String?, requestObj: Any?
) {
    // 客户端
    val client = CsGO.client
    val response = client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = url
    ) {
        // 设置请求类型
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // With a non-empty token, account must be non-null, or the !! throws; an empty account
        // sends no Cookie header at all.
        if (token.isNotEmpty()) {
            // 认证信息
            if (account!!.isNotEmpty()) {
                // For example, token "abc" and account "42" give the header "SESS=abc;
                // user_id=42".
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // The payload is turned into a Gson JsonElement tree; a null requestObj becomes JsonNull.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // An empty token takes this branch; other cookie names are ignored.
    if (TextUtils.isEmpty(token)) {
        val list = response.setCookie()
        // 保存Cookie
        list.forEach { cookie ->
            if (cookie.name == "SESS") {
                // 保存Token
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                // 保存Account
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // The body is read once here, and the same text is logged and emitted.
    val text = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, text)
    // 发射数据
    emit(text)
}
