/*
 * Posts a JSON body to a path on the CsGO host and emits the raw response text into the flow. When
 * no token is passed in, it stores the SESS and user_id cookies from the reply. The request goes
 * out on CsGO.client and is checked by CsGO.checkHttpStatus. It is then logged with its status
 * code before the text is emitted.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.fetchSettingInfo(
    path: String,
    token: String,
    account: String,
    requestObj: Any? = null,
) {
    val httpResponse = CsGO.client.request<HttpResponse> {
        method = HttpMethod.Post
        this.url(CsGO.scheme, CsGO.host, path = path)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Both values must be non-empty; if either is missing, the request carries no session
        // cookie at all.
        if (token.isNotEmpty() && account.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        // A null requestObj is still passed through toJsonTree, which yields a JSON null body.
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(httpResponse)
    // Without a token yet, keep the session cookies the server hands out
    if (TextUtils.isEmpty(token)) {
        val setCookie = httpResponse.setCookie()
        setCookie.forEach { cookie ->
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
    // The body is read as text only after the status check and cookie storage have run.
    val str = httpResponse.receive<String>()
    CsGO.logApiResponse(path, httpResponse.status.value, str)
    emit(str)
}
