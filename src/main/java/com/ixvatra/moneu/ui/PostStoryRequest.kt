/*
 * Sends a JSON POST to an API path through the shared CsGO client and reports the outcome to a
 * Response callback on the main thread. Stored session cookies go with the request. Without a
 * stored token, the reply's SESS and user_id cookies are saved. Transport errors become un401 or
 * fail calls, and each body is parsed as BaseResult and routed by its code.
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
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.postStoryRequest(api: String, requestBody: Any?, callback: Response<*>) {
    // Token and account are read once here, so a session saved by this call is used only by later
    // requests.
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val userId = SharedPreferencesUtil.getInstance().getAccount()
    val flow = flow<String> {
        val response = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = api) {
            header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
            // Both values must be non-empty. Otherwise the request is sent with no Cookie header.
            if (userToken.isNotEmpty() && userId!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$userId")
            }
            body = Gson().toJsonTree(requestBody)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored token, take the session from the response cookies
        if (TextUtils.isEmpty(userToken)) {
            val cookies = response.setCookie()
            for (ck in cookies) {
                when (ck.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", ck.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(ck.value)
                }
            }
        }
        val str = response.call.receive<String>()
        CsGO.logApiResponse(api, response.status.value, str)
        emit(str)
    }.catch {
        withContext(Dispatchers.Main) {
            // Any error whose message contains "401" counts as an authorization failure, along
            // with UnauthorizedException. Every other error shows the generic network-error text.
            if (it is UnauthorizedException || (it.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }

    // Parsing runs outside the flow's catch, so a malformed body reaches onFailure and not the
    // transport handler.
    flow.collect { str ->
        val result = runCatching {
            Gson().fromJson<BaseResult>(str, callback.getType())
        }
        result.onSuccess { baseResult ->
            withContext(Dispatchers.Main) {
                // Code 0 means success. Code 401 goes to un401 with the server message, and any
                // other code, such as 500, goes to fail with that message.
                if (baseResult.code == 0) {
                    (callback as Response<Any?>).success(baseResult)
                } else {
                    if (baseResult.code == 401) {
                        callback.un401(baseResult.message)
                    } else {
                        callback.fail(baseResult.message)
                    }
                }
            }
        }.onFailure { err ->
            Log.e("API", "响应解析失败：${api}", err)
            withContext(Dispatchers.Main) {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }
}
