/*
 * Sends a JSON POST to the API host and delivers the outcome to a Response callback on the main
 * thread. postMemoryParts reads the stored token and account, runs fetchMemory inside a
 * single-value flow, and parses the emitted body with Gson into the callback's type. Transport
 * errors go through loadMemoryPartsError and parse errors through whenParserError, both ending in
 * un401 or fail.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun postMemoryParts(url: String, requestObj: Any?, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    // catch only sees exceptions thrown upstream in fetchMemory, not those raised in collect.
    flow<String> { fetchMemory(url, token, account, requestObj) }
        .catch { e -> withContext(Dispatchers.Main) { loadMemoryPartsError(e, callback) } }
        .collect { json ->
            json.runCatching {
                // The cast needs callback.type to be a BaseResult subtype; bad JSON or a
                // mismatched type lands in onFailure.
                Gson().fromJson(json,callback.type) as BaseResult
            }.onSuccess { baseResult ->
                withContext(Dispatchers.Main) {
                    // Code 0 is success, 401 an expired session, and any other code reaches fail
                    // with the server's message.
                    when (baseResult.code) {
                        0 -> (callback as Response<Any?>).success(baseResult)
                        401 -> callback.un401(baseResult.message)
                        else -> callback.fail(baseResult.message)
                    }
                }
            }.onFailure { e ->
                withContext(whenParserError(e, url)) {
                    val resId = R.string.request_net_error_txt
                    callback.fail(App.instance.getString(resId))
                }
            }
        }

}

private suspend fun FlowCollector<String>.fetchMemory(url: String, token: String, account: String?, requestObj: Any?) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val request = HttpRequestBuilder()
    // Port 0 is Ktor's default-port marker, so the scheme's standard port is used.
    request.url(scheme, host, 0, url)
    request.method = HttpMethod.Post
    request.body = EmptyContent
    request.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // The cookie is sent only when both token and account are stored; a token with a null account
    // makes !! throw, which reaches loadMemoryPartsError.
    if(token.isNotEmpty()) {
        if(account!!.isNotEmpty()) {
            request.header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
    }
    val json = Gson().toJsonTree(requestObj)
    request.body = json
    val httpStatement = HttpStatement(request, client)
    val response: HttpResponse = httpStatement.execute()
    // 检查响应状态码
    CsGO.checkHttpStatus(response)
    // Set-Cookie values are saved only when no token was stored, so an existing session is not
    // overwritten; if checkHttpStatus throws, nothing is saved.
    if(TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when(cookie.name) {
                "SESS"-> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id"-> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    val responseBody = response.call.receive<String>() as String
    CsGO.logApiResponse(url, response.status.value, responseBody)
    emit(responseBody)
}

/**
 * Logs the failure and returns the main dispatcher so fail runs on the UI thread.
 */
private fun whenParserError(e: Throwable, url: String): CoroutineContext {
    Log.e("API", "响应解析失败：$url", e)
    return Dispatchers.Main
}

/**
 * An UnauthorizedException or any message containing "401" becomes un401 with an empty message;
 * anything else gets the generic network error text.
 */
private fun loadMemoryPartsError(e: Throwable, callback: Response<*>) {
    when(e) {
        is UnauthorizedException -> callback.un401("")
        else -> {
            if (e.message?.contains("401") == true) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
