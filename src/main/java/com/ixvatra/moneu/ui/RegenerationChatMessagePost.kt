/*
 * Posts a JSON-serialized request object to the configured API host and reports the result through
 * the given Response callback on the main dispatcher. The stored token and account are read once,
 * before the request, and sent as cookies. When no token is stored, the SESS and user_id cookies
 * from the reply are saved instead. The raw body text is emitted from a flow. Exceptions go to
 * catch, and collect parses the text into the callback's type and switches on its code.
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.regenerationChatMessagePost(url: String, requestObj: Any?, callback: Response<*>) {
    // The token defaults to empty, so empty means not logged in; this one value decides both the
    // Cookie header and the cookie capture below.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow {
        val res = CsGO.client.post<HttpResponse> {
            url(CsGO.scheme, CsGO.host, path = url)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            if (token.isNotEmpty() && account!!.isNotEmpty()) {//有登陆时，携带token请求
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(res)
        // Without a stored token, keep the session cookies sent by the server
        if (TextUtils.isEmpty(token)) {
            res.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        val responseText = res.receive<String>()
        CsGO.logApiResponse(url, res.status.value, responseText)
        emit(responseText)
    }.catch { e ->
        withContext(Dispatchers.Main) {
            val msg = e.message.orEmpty()
            // Any exception whose message contains "401", not only UnauthorizedException, is
            // routed to un401.
            if (e is UnauthorizedException || msg.contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect { responseText ->
        val result = runCatching { Gson().fromJson(responseText, callback.getType()) as BaseResult }
        if (result.isSuccess) {
            val data = result.getOrThrow()
            withContext(Dispatchers.Main) {
                // For example, code 0 passes the whole parsed object to success, 401 passes the
                // server message to un401, and any other code goes to fail.
                when (data.code) {
                    0 -> (callback as Response<Any?>).success(data)
                    401 -> callback.un401(data.message)
                    else -> callback.fail(data.message)
                }
            }
        } else {
            Log.e("API", "响应解析失败：$url", result.exceptionOrNull())
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
