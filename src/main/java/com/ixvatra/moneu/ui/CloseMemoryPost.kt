/*
 * Sends one JSON POST to a path on CsGO's host and reports the outcome to a Response callback on
 * the main thread. The post extension first reads the stored token and account, adds them as a
 * cookie when both are set, and saves the server's SESS and user_id cookies when no token was
 * stored. The flow emits the raw body string. Its catch turns request errors into un401 or fail,
 * while collect parses the body into BaseResult and dispatches on its code.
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
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class CloseMemoryPost(private val url:String, private val requestObj: Any, private val callback: Response<*>) {

	suspend fun CoroutineScope.post() {

		val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
		val account = SharedPreferencesUtil.getInstance().getAccount()
		flow {
			CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = url) {
				header(HttpHeaders.ContentType, ContentType.Application.Json)

				// The cookie is added only when both stored values are non-empty; otherwise the
				// request goes out without one.
				if(token.isNotEmpty() && account!!.isNotEmpty()) {
					header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
				}
				body = Gson().toJsonTree(requestObj)

			}.apply {
				// Any exception thrown here skips cookie saving and the body read, and is handled
				// by the catch below.
				CsGO.checkHttpStatus(this)
				// Without a stored session, keep the one the server hands out
				if (TextUtils.isEmpty(token)) {
					setCookie().forEach {
						when(it.name) {
							"SESS" -> {
								SharedPreferencesUtil.getInstance().putString("userToken", it.value)
							}
							"user_id" -> {
								SharedPreferencesUtil.getInstance().saveAccount(it.value)
							}
						}
					}
				}
			}.let { response ->
				response.receive<String>().also {
					// Logging happens before emit, so the body is logged even if parsing later
					// fails.
					CsGO.logApiResponse(url, response.status.value, it)
					emit(it)
				}
			}

		}.catch { e ->
			withContext(Dispatchers.Main) {
				when (e) {
					is UnauthorizedException -> {
						callback.un401("")
					}

					else -> {
						// Other errors still count as 401 when their message contains "401". For
						// example, a message "HTTP 401" leads to un401 with an empty string.
						if ((e.message ?: "").contains("401")) {
							callback.un401("")
						} else {
							callback.fail(App.instance.getString(R.string.request_net_error_txt))
						}
					}
				}
			}
		}.collect { resp ->
			runCatching {
				// Parsing runs in collect, which the upstream catch does not cover, so parse
				// errors are handled here.
				// An empty body parses to null and fails here too.
				Gson().fromJson<BaseResult>(resp, callback.type)!!
			}.onFailure { e ->
				Log.e("API", "响应解析失败：$url", e)
				withContext(Dispatchers.Main) {
					callback.fail(App.instance.getString(R.string.request_net_error_txt))
				}
			}.onSuccess { result ->
				withContext(Dispatchers.Main) {
					// Code 0 is success. Code 401 passes the server message to un401, so code 401
					// with message "expired" calls un401("expired"). Any other code goes to fail
					// with that message.
					if (result.code == 0) {
						(callback as Response<Any?>).success(result)
					} else if (result.code == 401) {
						callback.un401(result.message)
					} else {
						callback.fail(result.message)
					}
				}
			}

		}
	}
}
