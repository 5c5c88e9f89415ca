/*
 * Cold flow that, on each collect, sends requestObj as a JSON POST to the configured host and
 * path, checks the HTTP status and emits the raw response body once. When the token is empty, it
 * stores the session and user-id cookies set by the response so later calls can send them.
 * Collecting again repeats the whole request.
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
import kotlinx.coroutines.flow.FlowCollector

internal class EditMemoryFlow(private val path: String, private val token: String, private val account: String?, private val requestObj: Any) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        val call = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The !! means a non-empty token with a null account throws before any request is
            // sent.
            if (token.isNotEmpty() && account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(call)
        // 检查SESS
        if (TextUtils.isEmpty(token)) {
            call.setCookie().forEach {
                // Only the SESS and user_id cookies are stored; any other cookie is ignored.
                when (it.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
        val body = call.receive<String>()

        CsGO.logApiResponse(path, call.status.value, body)
        collector.emit(body)
    }
}
