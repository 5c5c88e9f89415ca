/*
 * Sends one JSON POST to the configured host and emits the response body as a single string. The
 * stored token and account, when present, are sent as cookies. The response goes to
 * CsGO.checkHttpStatus before any cookie is saved or the body is read. The body is logged before
 * it is emitted.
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
import kotlinx.coroutines.flow.FlowCollector

class UploadStoryScriptFlow(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any?
) {
    suspend fun invoke(collectorce: FlowCollector<String>) {
        val result = CsGO.client.post<HttpResponse>(
            scheme = CsGO.scheme,
            host = CsGO.host,
            path = path
        ) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    // The cookie header is added only when both the token and the account are
                    // non-empty.
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(result)
        // No stored session yet: keep the session cookies the server sets
        if (TextUtils.isEmpty(token)) {
            val loginCookie = result.setCookie()
            for (item in loginCookie) {
                // SESS becomes the stored userToken and user_id the stored account, which
                // UploadStoryScriptPost reads on the next call; other cookie names are ignored.
                when (item.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance()
                            .putString("userToken", item.value)
                    }

                    "user_id" -> {
                        SharedPreferencesUtil.getInstance().saveAccount(item.value)
                    }
                }
            }
        }
        val temp: String = result.receive()
        CsGO.logApiResponse(path, result.status.value, temp)
        collectorce.emit(temp)
    }
}
