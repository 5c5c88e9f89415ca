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
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Runs the POST and reports on the main thread: code 0 goes to success, 401 to un401, anything
 * else to fail with the server message.
 */
private suspend fun postUserInfo(url: String, requestObj: Any?, callback: Response) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account

    remoteMatchFlow(url, token, account, requestObj)
        .catch { exception ->
            withContext(Dispatchers.Main) {
                // This catch sees only errors raised while requesting, so JSON parse failures are
                // handled separately below.
                handleRemoteError(exception, callback)
            }
        }
        .collect { requestBody ->
            val parseResult = runCatching {
                // callback.type supplies the target type for Gson.
                Gson().fromJson<BaseResult>(requestBody, callback.type)
            }

            parseResult.onSuccess { result ->
                withContext(Dispatchers.Main) {
                    when {
                        result.code == 0 -> callback.success(result)
                        result.code == 401 -> callback.un401(result.message)
                        else -> callback.fail(result.message)
                    }
                }
            }.onFailure { exception ->
                Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$url", exception)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
}

private suspend fun handleRemoteError(error: Throwable, callback: Response) {
    when {
        // Any error whose message contains "401" also counts as unauthorized, reported with an
        // empty message.
        error is UnauthorizedException || error.message.orEmpty().contains("401") ->
            callback.un401("")
        else ->
            callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }
}

private fun remoteMatchFlow(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) = flow {
    val client = CsGO.client
    val host = CsGO.host
    val scheme = CsGO.scheme
    val response = client.request<HttpResponse> {
        // Port 0 leaves the scheme's default port in place.
        url(scheme, host, 0, path)
        method = HttpMethod.Post
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Send the stored session only when both token and account are known
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }

        val requestParams = Gson().toJsonTree(requestObj)
        body = requestParams
    }

    // If this throws, no cookies are stored and nothing is emitted.
    CsGO.checkHttpStatus(response)

    // Without a stored token, take the session from the response cookies
    if (TextUtils.isEmpty(token)) {
        // Runs only when no token is stored, so an existing session is never replaced here.
        val cookies = response.setCookie()
        for (cookie in cookies) {
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    // The body is read once as text, then both recorded and emitted.
    val body = response.call.receive<String>()

    val result = body
    CsGO.recordResponse(response, path, result)

    emit(body)
}
