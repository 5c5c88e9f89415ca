/*
 * Sends a JSON POST to the configured host and emits the response body as one string into the
 * surrounding flow. When a token is held, the session and account cookies are attached to the
 * request. When the token is empty, the response's Set-Cookie values are saved as the new token
 * and account. checkHttpStatus runs before any cookie is cached or the body is read.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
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

suspend fun FlowCollector<String>.languagePostFlow(url: String, token: String, account: String?, requestObj: Any) {
    val response: HttpResponse = CsGO.client.post(CsGO.scheme, CsGO.host, 0, url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // A caller holding a non-empty token must also pass a non-null account.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        val jsonArray = GsonBuilder().setPrettyPrinting().create().toJsonTree(requestObj)
        body = Gson().toJson(jsonArray)
    }
    CsGO.checkHttpStatus(response)
    //登录参数缓存
    if (TextUtils.isEmpty(token)) {
        // This runs only for requests sent without a token, and cookies other than these two are
        // ignored.
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val value = response.receive<String>()
    CsGO.logApiResponse(url, response.status.value, value)
    emit(value)
}
