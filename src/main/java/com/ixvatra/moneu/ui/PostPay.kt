/*
 * Posts a JSON body to the host configured in CsGO and emits the response text into the enclosing
 * flow. When a token is stored, the token and the account go out as cookies. When no token is
 * stored, the SESS and user_id cookies from Set-Cookie are saved, so later calls can send them.
 * checkHttpStatus runs before any cookie is saved or the body is read.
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

internal suspend fun FlowCollector<String>.postPay(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.post<HttpResponse>(
        scheme = CsGO.scheme,
        host = CsGO.host,
        path = path
    ) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The cookie header is added only when both values are non-empty.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // This step runs only when the request went out without a token.
    if (TextUtils.isEmpty(token)) {
        // 拿到token
        val cookies = response.setCookie()
        // Cookies with other names are ignored, and a cookie that is absent leaves its stored
        // value as it was.
        cookies.forEach {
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
    val receive = response.receive<String>()
    Log.d("API", "${response.status} ${CsGO.host}$path\n$receive")
    // One string is emitted per call, and postLoadUserInfo collects it.
    emit(receive)
}
