/*
 * POSTs requestObj as JSON to a mall path with the CsGO client and emits the raw response text
 * once. It sends the session cookie when one is stored, and saves it from Set-Cookie when none is.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

/** 请求商城接口 */
internal suspend fun FlowCollector<String>.loadMallFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any,
) {
    val response = CsGO.client.request<HttpResponse> {
        method = HttpMethod.Post
        url(scheme = CsGO.scheme, host = CsGO.host, path = path)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        headers {
            // The cookie is added only when both token and account are non-empty; with a token
            // set, a null account makes !! throw.
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    append(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
                }
            }
        }
        val gsonBody = Gson().toJsonTree(requestObj)
        body = gsonBody
    }
    // Checked before cookies are saved or the body is read, so a throw here saves nothing and
    // emits nothing.
    CsGO.checkHttpStatus(response)
    // SESS and user_id from Set-Cookie are saved only when no token is stored; other cookies are
    // ignored.
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
    }
    val body = response.call.receive<String>()
    Log.i("API", "请求：$path，响应: $body")
    emit(body)
}
