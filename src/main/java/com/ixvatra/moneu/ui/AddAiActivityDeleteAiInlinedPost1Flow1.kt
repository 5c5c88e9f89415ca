/*
 * Runs the body of a flow that POSTs requestObj as JSON to path and emits the raw response text to
 * collector. The cookie is built from the token and account passed in. When that token is empty,
 * the SESS and user_id cookies from the response are saved to SharedPreferences for later
 * requests. It handles no errors itself, so request, status and receive failures propagate to the
 * caller.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie
import android.text.TextUtils
import kotlinx.coroutines.flow.FlowCollector

class AddAiActivityDeleteAiInlinedPost1Flow1 internal constructor(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any?
) {
    suspend operator fun invoke(collector: FlowCollector<String>) {
        val response = CsGO.client.request<HttpStatement>({
            this.url(CsGO.scheme, CsGO.host, 0, path)
            this.method = HttpMethod.Post
            // Replaced below by requestObj's Gson JSON tree.
            this.body = EmptyContent
            this.contentType(ContentType.Application.Json)
            if (token.isNotEmpty()) {
                // account must be non-null when token is non-empty; an empty account means no
                // cookie is sent.
                if (account!!.isNotEmpty()) {
                    this.header(
                        HttpHeaders.Cookie,
                        "SESS=$token; user_id=$account"
                    );
                }
            }
            this.body = Gson().toJsonTree(requestObj)
        }).execute()
        CsGO.checkHttpStatus(response)
        // Keep the session cookies when no token has been stored yet
        if (TextUtils.isEmpty(token)) {
            for (cookie in response.setCookie()) {
                when (cookie.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                        continue
                    }
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }

            }
        }
        val str: String = response.receive()
        // Emits only after the status check and cookie handling; the text is parsed by the
        // collector, not here.
        collector.emit(str)
    }
}
