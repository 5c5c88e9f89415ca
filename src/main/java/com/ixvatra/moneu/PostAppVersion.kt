/*
 * Builds the body of the app-version flow by reusing the shared CsGO client, scheme and host. The
 * status check runs before any cookie is read or the body is emitted.
 */
package com.ixvatra.moneu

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

// 以 JSON 提交请求，未登录时保存返回的 Cookie，并发出响应文本
suspend fun FlowCollector<String>.postAppVersion(apiUrl: String, userToken: String, account: String, params: Any?) {
    val client = CsGO.client
    val response: HttpResponse = client.post(scheme = CsGO.scheme, host = CsGO.host, path = apiUrl) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (userToken.isNotEmpty()) {
            if (account.isNotEmpty()) {
                // A Cookie header is sent only when both the token and the account are non-empty;
                // otherwise the request carries no Cookie header.
                header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
            }
        }
        // Gson turns params into a JSON tree, so null params are sent as JSON null.
        body = Gson().toJsonTree(params)
    }
    CsGO.checkHttpStatus(response)
    // On a call made without a token, the SESS cookie becomes the stored userToken and user_id
    // becomes the saved account, so later calls can send the Cookie header.
    if (TextUtils.isEmpty(userToken)) {
        val list = response.setCookie()
        list.forEach {
            if (it.name == "SESS") {
                SharedPreferencesUtil.getInstance()
                    .putString("userToken", it.value)
            } else if (it.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
            }
        }
    }
    // The body is read as plain text and emitted without parsing.
    val result = response.call.receive<String>()
    emit(result)
}
