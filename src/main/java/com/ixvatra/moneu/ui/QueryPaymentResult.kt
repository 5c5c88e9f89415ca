/*
 * Returns a cold flow: each collection posts requestObj as JSON to CsGO's host and checks the
 * status. When no token was passed in, it stores the session cookies. It then logs and emits the
 * raw response body as its single value.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 支付结果查询请求并持久化响应结果
 */
fun queryPaymentResult(path: String, token: String, account: String?, requestObj: Any?): Flow<String> = flow {
    val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is added only when both token and account are non-empty.
        if (token.length > 0 && account!!.length > 0) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        // Gson turns requestObj into a JSON tree; a null requestObj becomes JsonNull.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)

    // Save token and account for later requests if not yet saved
    if (TextUtils.isEmpty(token)) {
        // Only an empty passed-in token leads here; SESS is stored as userToken, user_id as the
        // account, and other cookies are ignored.
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString(
                    "userToken", cookie.value
                )
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val txt: String = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, txt)
    // The body is emitted after logging, so collectors see it only once it is recorded.
    emit(txt)
}
