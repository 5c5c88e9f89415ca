/*
 * Sends a POST request whose body is the request object serialized to JSON, and reports the result
 * to a callback. When a token is stored, it also sends the stored token and account as a Cookie
 * header. When no token is stored, it saves the SESS and user_id values from the response's
 * Set-Cookie headers. The flow emits the raw response body, and the catch block sends failures to
 * un401 or fail on the Main dispatcher. The collector parses the body as EditStoryResponse and
 * dispatches on its code, also on Main.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.EditStoryResponse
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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.groupChatEditActivityComplete(
    path: String,         //请求接口
    requestObj: Any?,    //请求参数
    callback: Response<*>    //接口请求回调
) {
    // An empty default token has two effects: it leaves out the Cookie header, and it makes the
    // response's session cookies get stored below.
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow {
        val response = CsGO.client.post<HttpResponse>(//接口实现请求，并返回数据
            scheme = CsGO.scheme,
            host = CsGO.host,
            path = path//url:接口地址
        ) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The Cookie header is added only when both the token and the account are non-empty.
            if (token.isNotEmpty() && account!!.isNotEmpty()) {
                header(//添加请求头
                    HttpHeaders.Cookie,
                    "SESS=${token}; user_id=${account}"
                )
            }
            body = Gson().toJsonTree(requestObj)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored token, take the session from the response cookies
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString(
                        "userToken",
                        cookie.value
                    )
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
        val jsonResult = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, jsonResult)
        emit(jsonResult)
    }.catch { e ->
        if (e is UnauthorizedException || e.message?.contains("401") == true) {
            withContext(Dispatchers.Main) {
                callback.un401("")
            }
        } else {
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }.collect { result -> //网络请求完成以后
        val jsonResult: EditStoryResponse = try {
            val type = GroupChatEditActivityCompleteGetType()//获取接口返回结果的类型
            Gson().fromJson(result, type.type)//将数据转化成对应的Response
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
            return@collect
        }
        withContext(Dispatchers.Main) {
            when (jsonResult.code) {//判断请求是否成功，并返回结果
                // Code 0 is success. The unchecked cast lets the parsed response reach a callback
                // of any type argument.
                0 -> (callback as Response<Any?>).success(jsonResult)
                401 -> callback.un401(jsonResult.message)
                else -> callback.fail(jsonResult.message)
            }
        }
    }
}
