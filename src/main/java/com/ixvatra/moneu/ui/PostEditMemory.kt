/*
 * Sends an edit request and delivers the reply to emitResponse, or the error to
 * handleRequestError. postEditMemory reads the stored token and account, wraps editMemoryRequest
 * in a cold flow, adds a catch that reports upstream failures on the main dispatcher, and collects
 * the flow with EditMemoryCollector. The collector launches emitResponse in the caller's scope
 * instead of running it inline. So collect returns once the body is read, and any exception in
 * emitResponse surfaces in that launched coroutine, not in catch.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends the edit request for a memory with the saved session and reports
 * the result or the error to [callback].
 */
suspend fun postEditMemory(
    scope: CoroutineScope,
    url: String,
    requestObj: Any?,
    callback: Response<*>
) {
    // An empty token means no session: no Cookie header is sent, and the reply's SESS and user_id
    // cookies are stored.
    val token: String = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account: String? = SharedPreferencesUtil.getInstance().getAccount()
    // Cold flow: the request runs only when collect is called below.
    val flow = flow<String> { editMemoryRequest(url, token, account, requestObj) }
        .catch { e -> editMemoryError(e, callback) }
    flow.collect(EditMemoryCollector(scope, url, callback))
}

private suspend fun FlowCollector<String>.editMemoryRequest(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val response = CsGO.client.request<HttpResponse> {
        url(CsGO.scheme, CsGO.host, port = 0, path = path)
        method = HttpMethod.Post
        body = EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.length > 0) {
            // Throws if a token is stored without an account, since account is forced non-null.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }

    CsGO.checkHttpStatus(response)
    // Without a saved token, keep the session cookies the server hands out.
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            if (cookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val text: String = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, text)
    emit(text)
}

private suspend fun editMemoryError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) { handleRequestError(e, callback) }
}

private class EditMemoryCollector(
    private val scope: CoroutineScope,
    private val url: String,
    private val callback: Response<*>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // launch does not wait, so emitResponse runs in scope independently of the flow.
        scope.launch { emitResponse(value, url, callback) }
    }
}
