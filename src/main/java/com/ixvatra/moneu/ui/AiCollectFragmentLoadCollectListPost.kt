/*
 * Sends a JSON POST to a path on the CsGO host with any saved session cookies, and reports the
 * outcome through the callback. When no token is saved yet, it stores the SESS and user_id cookies
 * from the response. The raw body string is logged and emitted once. The collector then starts
 * emitResponse in the given scope. Any failure inside the flow, including a bad status, goes to
 * fail or un401 on the main thread.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend inline fun loadCollectListPost(scope: CoroutineScope, url: String, requestObj: Any?, callback: Response<*>) {
    // Token and account are read once, before the request, and both the Cookie header and the
    // cookie-saving branch rely on these values.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        val response: HttpResponse = CsGO.client.post {
            url(CsGO.scheme, CsGO.host, path = url)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // Both values must be present. For example, a saved token with an empty account sends
            // no Cookie header.
            if (token.isNotEmpty() && account.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // Store the session cookies when no token is saved yet
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach { cookie ->
                when {
                    cookie.name == "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    cookie.name == "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        val strBody = response.call.receive<String>()
        CsGO.logApiResponse(url, response.status.value, strBody)
        emit(strBody)
    }.catch { cause: Throwable ->
        withContext(Dispatchers.Main) {
            // A failure is treated as unauthorized if it is an UnauthorizedException or its
            // message contains 401. A null message counts as empty.
            if (cause !is UnauthorizedException && !(cause.message ?: "").contains(
                    "401"
                )
            ) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            } else {
                callback.un401("")
            }
        }
    }.collect {
        // launch returns at once, so this function can finish before emitResponse has handled the
        // body.
        scope.launch {
            emitResponse(it, url, callback)
        }
    }
}
