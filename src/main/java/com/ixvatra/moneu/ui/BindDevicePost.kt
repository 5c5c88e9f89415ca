/*
 * POSTs a payload to the given path and delivers the string body to the callback on the main
 * thread. The stored session token and account are read once and added as a cookie when both are
 * present. The request then runs inside a flow. Request failures go to benefitDesErrorHandle and
 * are not thrown to the caller.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun bindDevicePost(
    path: String,
    requestPayload: Any,
    callback: Response<*>
) = coroutineScope {
    val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().account
    flow {
        val response: HttpResponse = CsGO.client.post(
            scheme = CsGO.scheme,
            host = CsGO.host,
            path = path,
            body = requestPayload
        ) {
            CsGO.applyCommonHeaders(this)
            header(HttpHeaders.ContentType, ContentType.Application.Json.toString())
            if (userToken.isNotEmpty() && account.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
            }
        }
        // The status is checked before the body is read, so any exception raised here skips emit.
        CsGO.checkHttpStatus(response)
        val body = response.receive<String>()
        CsGO.logApiResponse(path, response.status.value, body)
        emit(body)
    }
        .catch { throwable ->
            withContext(Dispatchers.Main) {
                // This catch sees only errors raised upstream in the flow block, not errors raised
                // inside collect.
                benefitDesErrorHandle(throwable, callback)
            }
        }
        .collect { body ->
            launch(Dispatchers.Main) {
                (callback as Response<Any?>).success(body)
            }
        }
}
