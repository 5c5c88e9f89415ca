/*
 * Sends a GET request to the CsGO scheme and host at the given path, with common headers and a
 * JSON content type. When both a token and an account are given, it also sends a session cookie.
 * After the status check, it stores any SESS or user_id Set-Cookie values in shared preferences so
 * later requests can read them. It then logs the body and emits it to the supplied collector as
 * one string. It logs and rethrows any failure.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

class CommonLinksFetch(
    private val path: String,
    private val token: String,
    private val account: String
) {

    suspend operator fun invoke(collector: FlowCollector<String>) {
        try {
            val client = CsGO.client
            val response = client.get<HttpResponse>(
                scheme = CsGO.scheme,
                host = CsGO.host,
                path = path
            ) {
                CsGO.applyCommonHeaders(this)
                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())

                // The cookie is sent only when both values are non-empty; if either is blank, the
                // request goes out with no Cookie header.
                if (token.isNotEmpty() && account.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }

            CsGO.checkHttpStatus(response)
            // Only the SESS and user_id cookies are kept, and other Set-Cookie names are ignored.
            response.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
            response.receive<String>().also {
                CsGO.logApiResponse(path, response.status.value, it)
            }.let { body ->
                collector.emit(body)
            }
        } catch (e: Exception) {
            Log.e("Moneu", "shopGet 请求失败", e)
            // Rethrowing after logging passes the failure to the caller instead of ending with
            // nothing emitted.
            throw e
        }
    }
}
