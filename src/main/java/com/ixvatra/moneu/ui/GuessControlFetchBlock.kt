/*
 * Sends one JSON POST to the configured scheme and host, checks the HTTP status, stores session
 * cookies when no token was held, and emits the body text to the collector once. It runs inside
 * the launcher's flow builder, so any exception thrown here reaches that flow's catch operator and
 * not the collector.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.Cookie
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal class GuessControlFetchBlock(
    private val path: String,
    private val token: String,
    private val account: String?,
    private val requestObj: Any?
) {

    suspend fun collect(collector: FlowCollector<String>) {
        val client: HttpClient = CsGO.client
        val scheme: String = CsGO.scheme
        val host: String = CsGO.host
        val statement: HttpStatement = client.post<HttpStatement> {
            url(scheme = scheme, host = host, path = path)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The Cookie header is added only when both token and account are non-empty, so with
            // an empty token the request goes out without session cookies.
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            // Serialized to a Gson element tree, and a null requestObj becomes a JSON null tree.
            body = Gson().toJsonTree(requestObj)
        }
        val response: HttpResponse = statement.execute()
        CsGO.checkHttpStatus(response)
        // Without a stored session, keep the one the server hands out
        if (TextUtils.isEmpty(token)) {
            // Only the SESS and user_id cookies are kept, saved as userToken and the account; the
            // next launcher run reads them back and sends them in the Cookie header.
            response.setCookie().forEach { it: Cookie ->
                when (it.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
        // The body is read after the cookies are saved and logged with the status code before it
        // is emitted, so the collector gets exactly the logged text.
        val text: String = response.call.receive()
        CsGO.logApiResponse(path, response.status.value, text)
        collector.emit(text)
    }
}
