/*
 * Sends a JSON POST to the chat API and reports the outcome to a Response callback.
 * postChatRequest reads the stored token and account, builds a cold flow from fetchChatReply and
 * collects it with ChatReplyCollector, while handleChatError receives anything thrown inside the
 * flow. When no token is stored, the SESS and user_id cookies from the reply are saved for later
 * requests. Both the error path and the result path switch to the main thread before calling the
 * callback.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.postChatRequest(url: String, requestObj: Any?, callback: Response<*>) {
    val sp = SharedPreferencesUtil.getInstance()
    val userToken = sp.getString("userToken", "")
    val account = sp.account
    fetchChatReply(url, userToken, account, requestObj)
        .catch { handleChatError(it, callback) }
        .collect(ChatReplyCollector(this, url, callback))
}

private fun fetchChatReply(
    path: String,
    userToken: String,
    account: String?,
    requestObj: Any?,
): Flow<String> = flow {
    val response: HttpResponse = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        contentType(ContentType.Application.Json)
        if (userToken.isNotEmpty()) {
            // The Cookie header is added only when both the token and the account are non-empty;
            // otherwise the request is sent without a session.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=" + userToken + "; user_id=" + account)
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(response)
    // Without a stored session, keep the session cookies the server hands out.
    if (TextUtils.isEmpty(userToken)) {
        for (cookie in response.setCookie()) {
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val result = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, result)
    emit(result)
}

private suspend fun handleChatError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        when (e) {
            is UnauthorizedException -> callback.un401("")
            else -> {
                val msg = e.message ?: ""
                // An error whose message contains 401 is also treated as unauthorized, for example
                // a wrapped exception that quotes the status. Every other error becomes the
                // generic network error text.
                if (msg.contains("401")) callback.un401("") else callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}

/**
 * Chooses the callback by the server code: 0 passes the whole result to success, 401 passes the
 * server message to un401, and any other code, such as 500, passes the message to fail.
 */
suspend fun deliverChatResult(ret: BaseResult, callback: Response<*>) {
    when (ret.code) {
        0 -> (callback as Response<Any?>).success(ret)
        401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}
