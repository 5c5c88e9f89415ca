/*
 * Builds a cold flow that posts request as JSON to path through the CsGO client, adding the
 * session cookie when one is available. It then checks the HTTP status, and when no session was
 * passed in it stores any SESS and user_id cookies the response sets. Finally it logs the raw body
 * and emits it as a single string. An exception raised inside the flow block is passed to
 * resetPlaySessionError with callback, and the flow then completes without emitting.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

suspend fun resetPlaySessionFlow(
    path: String, session: String, userId: String?, request: Any?, callback: Response<*>
): Flow<String> {
    return flow<String> {
        val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The session cookie is only sent when a token and an account are known
            if (session.isNotEmpty() && userId!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$session; user_id=$userId")
            }
            body = Gson().toJsonTree(request)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored session, keep the one handed out in the response cookies
        if (TextUtils.isEmpty(session)) {
            for (data in response.setCookie()) {
                if (data.name == "SESS") {
                    SharedPreferencesUtil.getInstance()
                        .putString("userToken", data.value)
                    // continue skips the user_id check for the SESS entry, so each Set-Cookie
                    // entry is stored under at most one name.
                    continue
                }

                if (data.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(data.value)
                }
            }
        }

        val text = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, text)
        // Each collection emits exactly one value, the unparsed body text.
        emit(text)
    }.catch { resetPlaySessionError(callback, it) }
}
