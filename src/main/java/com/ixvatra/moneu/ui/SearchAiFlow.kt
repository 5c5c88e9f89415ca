/*
 * Posts a request object as JSON to the configured host, checks the HTTP status, stores session
 * cookies when none were saved, logs the body and emits it as one string. That string is what
 * postMyAiList's collector receives. Any exception thrown here ends the flow and goes to its
 * catch.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.searchAiFlow(path: String, token: String, account: String?, requestObj: Any) {
        val response: HttpResponse = CsGO.client.post<HttpResponse> {
            url(CsGO.scheme, CsGO.host, 0, path)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // Send the stored session only when both token and account are known
            if (token.length > 0 && account!!.length > 0) {
                header(HttpHeaders.Cookie, "SESS=" + token + "; user_id=" + account)
            }
            // Gson turns the object into a JSON tree, which is sent under the JSON content type
            // set above.
            body = Gson().toJsonTree(requestObj)
        }
        // If this throws, no cookies are stored and nothing is emitted.
        CsGO.checkHttpStatus(response)
        // Without a stored session, keep the one the server hands out
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach { cookie ->
                if (cookie.name == "SESS") SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                else if (cookie.name == "user_id") SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }

        val result = response.call.receive<String>()
        CsGO.logApiResponse(path, response.status.value, result)
        emit(result)
}
