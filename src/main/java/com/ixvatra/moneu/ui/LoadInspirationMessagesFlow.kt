/*
 * Performs a JSON POST and emits the response body as a single string into the collector. When a
 * token is supplied, it is sent with the account as a cookie. When the token is empty, the SESS
 * and user_id values from Set-Cookie are saved to preferences instead.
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
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.loadInspirationMessagesFlow(
    urlPath: String,
    setToken: String,
    setAccount: String?,
    requestObj: Any
) {
    val response = CsGO.client
        .post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = urlPath) {
            contentType(ContentType.Application.Json)
            if (setToken.isNotEmpty()) {
                // When a token is present, setAccount must be non-null because of the non-null
                // assertion. An empty account means no cookie is sent.
                if (setAccount!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$setToken; user_id=$setAccount")
                }
            }
            // The request object is serialized to a Gson JSON tree, which becomes the body.
            body = Gson().toJsonTree(requestObj)
        }.also {
            CsGO.checkHttpStatus(it)
            // Set-Cookie values are stored only when this request went out without a token.
            if (TextUtils.isEmpty(setToken)) {
                val cookies = it.setCookie()
                //自动保存token
                val sp = SharedPreferencesUtil.getInstance()
                for (cookie in cookies) {
                    when (cookie.name) {
                        "SESS" -> {
                            sp.putString("userToken", cookie.value)
                        }

                        "user_id" -> {
                            sp.saveAccount(cookie.value)
                        }
                    }
                }
            }
        }
    val result = response.receive<String>()
    CsGO.logApiResponse(urlPath, response.status.value, result)
    // Each call emits exactly once, so a collector receives one body string.
    this.emit(result)
}
