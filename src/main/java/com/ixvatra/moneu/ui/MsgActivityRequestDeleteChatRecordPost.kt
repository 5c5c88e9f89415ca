/*
 * Sends a JSON POST to the given path on the CsGO host and reports the outcome to a Response
 * callback on the main thread. A stored token and account are sent as a cookie. When no token is
 * stored, the SESS and user_id cookies from the reply are saved instead, so the first successful
 * call sets up the session. The body string is emitted from a flow, decoded to BaseResult with the
 * type token, and dispatched by its code, while request errors go through catch to un401 or fail.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun MsgActivity.requestDeleteChatRecordPost(
    ioScope: CoroutineScope,
    url: String,
    requestObj: Any?,
    callback: Response<*>,
) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val userid: String? = SharedPreferencesUtil.getInstance().account
    flow {
        val response: HttpResponse = CsGO.client
            .request<HttpResponse> {
                method = HttpMethod.Post
                // Port 0 makes Ktor use the scheme's default port.
                url(CsGO.scheme, CsGO.host, 0, url)
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                body = Gson().toJsonTree(requestObj)
                if (token.isNotEmpty()) {
                    // The cookie is sent only when the token and the account are both non-empty; a
                    // null account with a stored token throws here, and catch reports that as a
                    // network error.
                    if (userid!!.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=${userid}")
                    }
                }
            }

        // Runs before cookies are saved or the body is read, so if it throws, neither happens and
        // catch takes over.
        CsGO.checkHttpStatus(response)

        // Store the session cookies from Set-Cookie (only when no token was sent)
        if (TextUtils.isEmpty(token)) {
            for (cookie in response.setCookie()) {
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

        val responseStr: String = response.receive()
        CsGO.logApiResponse(url, response.status.value, responseStr)
        emit(responseStr)
    }
        .catch {
            withContext(Dispatchers.Main) {
                when (it) {
                    is UnauthorizedException -> {
                        callback.un401("")
                    }

                    else -> {
                        // An error that is not an UnauthorizedException but whose message contains
                        // "401" is still treated as unauthorized; every other error shows the
                        // generic network error text.
                        if (it.message?.contains("401") == true) {
                            callback.un401("")
                        } else {
                            callback.fail(App.instance.getString(R.string.request_net_error_txt))
                        }
                    }
                }
            }
        }
        .collect {
            withContext(Dispatchers.Main) {
                // This runs after catch, so a JSON parse failure here goes to the caller instead
                // of calling fail.
                val ret: BaseResult = Gson().fromJson(it, MsgActivityRequestDeleteChatRecordGetType().type)
                // For example, code 0 passes the whole result to success, code 401 calls un401
                // with the server message, and code 5 calls fail with that message.
                if (ret.code == 0) {
                    (callback as Response<Any?>).success(ret)
                } else if (ret.code == 401) {
                    callback.un401(ret.message)
                } else {
                    callback.fail(ret.message)
                }
            }

        }
}
