/*
 * Sends a JSON POST to the API host and reports the outcome to a Response callback on the main
 * thread. If a stored token and account both exist, they go out as a cookie. If no token is
 * stored, the SESS and user_id values from Set-Cookie are saved instead. The flow emits the raw
 * body text; request errors are mapped to un401 or fail. The collector parses the text into
 * BaseResult with callback.type and routes it by code.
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
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.postDeleteSession(url:String, requestObj:Any?, callback: Response<*>) {
    val LTAG = "API"
    // Read once before the request, so the cookie header and the later "no token" check see the
    // same values.
    val cookieValue = SharedPreferencesUtil.getInstance().getString("userToken","")
    val userId = SharedPreferencesUtil.getInstance().account
    flow<String> {
        val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, url) {
            contentType(ContentType.Application.Json)
            // The cookie is sent only when both values are non-empty; with just one of them the
            // request goes out without a cookie.
            if (cookieValue.isNotEmpty()) {
                if (userId.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$cookieValue; user_id=$userId")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }
        // Any exception from here on skips cookie saving and goes to the catch block below.
        CsGO.checkHttpStatus(response)
        // 未携带登录信息时，从响应的 Set-Cookie 中保存会话
        if (TextUtils.isEmpty(cookieValue)) {
            for (cookie in response.setCookie()) {
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        // 读取响应内容，这里以文本形式读取
        val text: String = response.receive()
        Log.d(LTAG, "接口【${url}】响应结果:$text")
        emit(text)  // 字符串,解析交	给上层
    }.catch {
        withContext(Dispatchers.Main) {
            // A 401 is recognised either by exception type or by "401" anywhere in the message
            // text.
            if (it is UnauthorizedException || it.message?.contains("401") == true) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect( object : FlowCollector<String> {
        override suspend fun emit(value: String) {
            // The catch above covers only the flow body, so parsing errors in the collector need
            // their own handling here.
            runCatching {
                Gson().fromJson<BaseResult>(value, callback.type)
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    if (it.code == 0) {
                        (callback as Response<Any?>).success(it)
                    } else if (it.code == 401) {
                        callback.un401(it.message)
                    } else {
                        callback.fail(it.message)
                    }
                }
            }.onFailure { throwable ->
                Log.e(LTAG, "响应解析失败：$url", throwable)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }

    })
}
