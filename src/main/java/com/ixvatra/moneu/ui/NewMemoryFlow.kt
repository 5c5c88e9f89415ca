/*
 * Performs a JSON POST to a path on the CsGO host and emits the response body to the collecting
 * flow. The session Cookie header goes out only when both a saved token and an account exist.
 * Cookies from the reply are saved only when the token was empty, so a session already stored is
 * never replaced here.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

// Posts the request, stores the session cookies when no token is saved yet and emits the raw body.
internal suspend fun FlowCollector<String>.newMemoryRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.request<HttpResponse> {
        url(CsGO.scheme, CsGO.host, port = 0, path = path)
        method = HttpMethod.Companion.Post
        body = EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.length > 0) {
            // With a non-empty token, the account must be non-null, or the !! throws.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        // This assignment wins over the EmptyContent above; a null requestObj becomes JsonNull.
        body = Gson().toJsonTree(requestObj)
    }

    // If this throws, no cookie is saved and nothing is emitted.
    CsGO.checkHttpStatus(response)
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val res: String = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, res)

    emit(res)
}
