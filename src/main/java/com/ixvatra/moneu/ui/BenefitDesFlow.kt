/*
 * Builds a cold flow that GETs the given path through the CsGO client with the common headers, a
 * JSON content type and an optional session cookie, then emits the response body as one string.
 * Session cookies from the response are saved to SharedPreferencesUtil before the body is read, so
 * later requests can send them back. No request is made until the flow is collected.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun benefitDesFlow(
    path: String,
    userToken: String,
    account: String
): Flow<String> =
    flow {
        try {
            val response: HttpResponse = CsGO.client.get<HttpResponse>(
                scheme = CsGO.scheme,
                host = CsGO.host,
                path = path
            ) {
                CsGO.applyCommonHeaders(this)
                header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
                // The cookie is sent only when both values are non-empty; otherwise the request
                // goes out without it.
                if (userToken.isNotEmpty() && account.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
                }
            }.also { resp ->
                CsGO.checkHttpStatus(resp)
                resp.setCookie().forEach { cookie ->
                    when (cookie.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                        "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                    }
                }
            }
            response.receive<String>().also { body ->
                CsGO.logApiResponse(path, response.status.value, body)
                emit(body)
            }
        } catch (e: Exception) {
            // The error is logged and rethrown, so the collector's own error handling still runs.
            Log.e("Moneu", "shopGet 请求失败", e)
            throw e
        }
    }
