/*
 * Sends a JSON POST to a path on the CsGO host and reports the decoded result to a Response
 * callback on the main thread. The stored token and account are read once and sent as SESS and
 * user_id cookies when both exist. Reply cookies with those names are stored only when no token
 * was stored. The raw body text passes through a cold flow: failures in the request or status
 * check go to saveAiErrorHandler, while the collector parses the text as BaseResult and routes it
 * by code to success, un401 or fail.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

internal suspend fun resetPlaySessionPost(url: String, requestObj: Any?, callback: Response<*>) {
    // Read before the flow starts, so a token saved from this reply's cookies does not change this
    // call's own checks.
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
            val client = CsGO.client
            val reqBuilder = HttpRequestBuilder()
            reqBuilder.url(CsGO.scheme, CsGO.host, 0, url)
            reqBuilder.method = HttpMethod.Post
            reqBuilder.body = EmptyContent
            reqBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
            // With either value empty, no Cookie header is sent.
            if (userToken.isNotEmpty() && account.isNotEmpty()) {
                reqBuilder.header(HttpHeaders.Cookie, "SESS=${userToken}; user_id=${account}")
            }
            // Replaces the empty body set above; a null requestObj becomes a JSON null element.
            reqBuilder.body = Gson().toJsonTree(requestObj)
            val response: HttpResponse = client.request(reqBuilder)
            // If this throws, cookie storage and emit are skipped and the exception reaches the
            // catch below.
            CsGO.checkHttpStatus(response)
            // Example: with no stored token, a reply setting SESS=abc and user_id=42 stores both,
            // and later calls send them and ignore reply cookies.
            if (userToken.isEmpty()) {
                response.setCookie().forEach {
                    if (it.name == "SESS") {
                        SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                    } else if (it.name == "user_id") {
                        SharedPreferencesUtil.getInstance().saveAccount(it.value)
                    }
                }
            }
            // Asks the client for the body as plain String text, so Gson does the parsing in the
            // collector.
            val typeInfo = TypeInfo(
                String::class,
                object : TypeToken<String>() {}.javaClass.genericSuperclass!!.let {
                    (it as ParameterizedType).actualTypeArguments!![0]
                },
                typeOf<String>()
            )
            val data = response.call.receive(typeInfo) as String

            CsGO.logApiResponse(url, response.status.value, data)

            emit(data)
        }
        .catch {
            // catch only sees exceptions from the flow block above, not from the collector, and
            // moves to the main thread because the handler calls the callback.
            withContext(Dispatchers.Main) {
                saveAiErrorHandler(it, callback)
            }
        }
        .collect {
            runCatching {
                // callback.type is the Type Gson decodes into, and the result is used as
                // BaseResult.
                Gson().fromJson<BaseResult>(it, callback.type)
            }.onSuccess { baseResult ->
                    withContext(Dispatchers.Main) {
                        // Code 0 passes the whole BaseResult to success, 401 passes the server
                        // message to un401, and any other code, such as 500, passes it to fail.
                        if (baseResult.code == 0) {
                            // 请求成功
                            (callback as Response<Any?>).success(baseResult)
                        } else if (baseResult.code == 401) {
                            callback.un401(baseResult.message)
                        } else {
                            // 请求失败
                            callback.fail(baseResult.message)
                        }
                    }
                }
                .onFailure {
                    // A malformed or mismatched body ends here, and the user sees the generic
                    // network error text instead of a server message.
                    Log.e("API", "响应解析失败：$url", it)
                    withContext(Dispatchers.Main) {
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
        }
}
