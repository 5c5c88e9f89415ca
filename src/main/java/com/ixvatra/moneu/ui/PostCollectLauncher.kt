/*
 * Posts a JSON body to an API path, attaches the stored session cookie when there is one, and
 * reports the parsed outcome to a Response callback on the main thread. run reads the token and
 * account once, then builds a cold flow that sends the request, checks the status, saves session
 * cookies when no token was stored yet, and emits the body text. Any exception raised while the
 * flow runs is routed by catch to un401 or fail, so the collector only sees successful bodies. The
 * collector parses each body into BaseResult and dispatches on its code.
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
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class PostCollectLauncher(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<*>
) {
    suspend fun run(scope: CoroutineScope) {
        val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        val flow = flow<String> {
            val response =
                CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = url) {
                    header(HttpHeaders.ContentType, ContentType.Application.Json)
                    // The cookie header is sent only when both the token and the account are
                    // non-empty.
                    if (userToken.isNotEmpty() && account!!.isNotEmpty()) {
                        header(
                            HttpHeaders.Cookie,
                            "SESS=${userToken}; user_id=${account}"
                        )
                    }
                    body = Gson().toJsonTree(requestObj)
                }
            CsGO.checkHttpStatus(response)

            // 未登录时保存服务器下发的会话 Cookie
            if (TextUtils.isEmpty(userToken)) {
                // Only the SESS and user_id cookies are kept; any other cookie in the reply is
                // ignored.
                response.setCookie().forEach { cookie ->
                    when (cookie.name) {
                        "SESS" -> SharedPreferencesUtil.getInstance()
                            .putString("userToken", cookie.value)

                        "user_id" -> SharedPreferencesUtil.getInstance()
                            .saveAccount(cookie.value)
                    }
                }
            }
            val text = response.receive<String>()
            CsGO.logApiResponse(url, response.status.value, text)
            emit(text)
        }.catch { e ->
            withContext(Dispatchers.Main) {
                // Any exception whose message contains "401" is treated as unauthorized, and un401
                // then gets an empty message.
                if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
                    callback.un401("")
                } else {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }

        flow.collect(object : FlowCollector<String> {
            override suspend fun emit(value: String) {
                // The body is parsed into callback.type, so the callback decides the concrete
                // result class.
                runCatching { Gson().fromJson<BaseResult>(value, callback.type) }
                    .onSuccess { result ->
                        withContext(Dispatchers.Main) {
                            // For example, code 0 calls success, code 401 calls un401 and code 3
                            // calls fail with the server's message.
                            if (result.code == 0) (callback as Response<Any?>).success(result)
                            else if (result.code == 401) callback.un401(result.message)
                            else callback.fail(result.message)
                        }
                    }
                    .onFailure { e ->
                        Log.e("API", "响应解析失败：$url", e)
                        withContext(Dispatchers.Main) {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    }
            }
        })
    }
}
