/*
 * Sends a JSON POST to the configured scheme and host, then hands either the String reply or the
 * failure to the callback. The stored user token and account are read first. The request runs
 * inside a cold flow that is collected at once. Any exception thrown while requesting goes to
 * loadAiDetailCatch. The reply text, together with the request path, goes to loadAiDetailCollect.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

suspend fun CoroutineScope.loadAiDetailPost(
    url: String,
    requestObj: Any?,
    callback: Response
) {
    val token = SharedPreferencesUtil
        .getInstance()
        .getString("userToken", "")
    val account = SharedPreferencesUtil
        .getInstance()
        .getAccount()

    flow {
        emit(
            CsGO.client.request<String> {
                url(
                    scheme = CsGO.scheme,
                    host = CsGO.host,
                    port = 0,
                    path = url
                )
                method = HttpMethod.Post
                contentType(ContentType.Application.Json)
                // The session cookie is attached only when a token is stored. With an empty token,
                // the request goes out with no cookie header.
                if (token.isNotEmpty() && account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
                }
                body = Gson().toJsonTree(requestObj)
            }
        )
    }
        .catch { e ->
            loadAiDetailCatch(callback, e)
        }
        .collect {
            loadAiDetailCollect(it, url, callback)
        }
}
