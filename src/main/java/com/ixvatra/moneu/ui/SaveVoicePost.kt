/*
 * Sends a JSON request to a path on the shared client and reports the outcome to a callback on the
 * main thread. A flow does the request, stores session cookies when no token was saved yet, and
 * emits the raw body text. Catch turns transport errors into failure or unauthorized calls, and
 * collect parses the body and dispatches by its code.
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
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.saveVoicePost(url: String, requestObj: Any?, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val userId = SharedPreferencesUtil.getInstance().getAccount()

    flow {
        val response: HttpResponse = CsGO.client.post(CsGO.scheme, CsGO.host, path = url) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie header goes out only when both a saved token and a saved account are
            // present.
            if (token.isNotEmpty()) {
                if (userId!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$userId")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        // The status check comes before cookie handling and body reading, so a rejected status
        // ends the flow here and goes to catch instead of emit.
        CsGO.checkHttpStatus(response)
        // Cookies are stored only when no token was saved at the start. SESS becomes the token,
        // user_id becomes the account, and other names are ignored.
        if (TextUtils.isEmpty(token)) {
            val cookies = response.setCookie()
            for (cookie in cookies) {
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

        val responseJson = response.receive<String>()
        Log.d("API", "${CsGO.host}$url ${response.status}: $responseJson")

        emit(responseJson)
    }
        .catch { e ->
            withContext(Dispatchers.Main) {
                // A failure counts as unauthorized if it is an UnauthorizedException or its
                // message contains "401". A null message is treated as empty.
                if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
        .collect { responseJson ->
            val resultData = runCatching {
                // The parse target comes from callback.type. Any exception, including a failed
                // cast, is held in the Result rather than thrown.
                Gson().fromJson(responseJson, callback.type) as BaseResult
            }

            if (resultData.exceptionOrNull() != null) {
                val e = resultData.exceptionOrNull()!!
                Log.e("API", "响应解析失败：$url", e)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            } else {
                val result = resultData.getOrNull()!!
                withContext(Dispatchers.Main) {
                    // Code 0 passes the whole parsed result to success, 401 passes the server
                    // message to un401, and any other code sends that message to fail.
                    when (result.code) {
                        0 -> (callback as Response<Any?>).success(result)
                        401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            }
        }
}
