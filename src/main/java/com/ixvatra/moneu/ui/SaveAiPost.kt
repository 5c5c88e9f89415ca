/*
 * Posts a JSON body to the API host, parses the reply into the caller's result type and reports it
 * through a Response callback on the main thread. The request carries the stored token and account
 * as cookies when both exist. When no token is stored, the SESS and user_id cookies from the reply
 * are saved instead. Network or status failures reach un401 or fail before any parsing, and parse
 * failures reach fail. Otherwise the result's code picks success, un401 or fail.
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
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Must run inside a coroutine; every callback is switched to Dispatchers.Main before it is called.
 */
suspend inline fun <reified T : BaseResult> CoroutineScope.saveAiPost(
    url: String,
    requestObj: Any?,
    callback: Response<T>
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val cBookId = SharedPreferencesUtil.getInstance().account
    flow {
        val response = CsGO.client.post<HttpResponse>(
            scheme = CsGO.scheme,
            host = CsGO.host,
            path = url
        ) {
            contentType(ContentType.Application.Json)
            // The cookie header is added only when both the token and the account are non-empty;
            // otherwise the request is sent without it.
            if (token.isNotEmpty()) {
                if (cBookId!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$cBookId")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        // This runs before cookies are read, so a rejected status goes straight to catch and
        // nothing is stored.
        CsGO.checkHttpStatus(response)
        // Without a stored token, keep the session cookies the server hands out
        if (TextUtils.isEmpty(token)) {
            for (cookie in response.setCookie()) {
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        val text = response.receive<String>()
        CsGO.logApiResponse(url, response.status.value, text)
        emit(text)
    }.catch { e ->
        withContext(Dispatchers.Main) {
            // A 401 is detected either by the exception type or by "401" appearing in the message
            // text.
            if (e is UnauthorizedException || e.message.orEmpty().contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect { bodyText ->

        val parseResult = runCatching {
            Gson().fromJson<T>(bodyText, callback.type)
        }.onFailure { e ->
            Log.e("API", "响应解析失败：$url", e)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
        // After a parse failure, fail has already been called, so the collector just returns.
        val data = parseResult.getOrElse { return@collect }

        withContext(Dispatchers.Main) {
            // For example, code 401 calls un401 with the server message, and code 5 calls fail
            // with it.
            when (data.code) {
                0 -> callback.success(data)
                401 -> callback.un401(data.message)
                else -> callback.fail(data.message)
            }
        }
    }
}
