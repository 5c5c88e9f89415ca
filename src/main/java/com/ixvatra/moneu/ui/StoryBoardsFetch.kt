/*
 * Posts a JSON request to the CsGO client's scheme, host and the given path, checks the status,
 * and emits the body text into the flow. If a token is known, it is sent with the account as a
 * cookie. If no token is stored, the SESS and user_id values from Set-Cookie are saved as the
 * token and account for later calls.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.fetchStoryBoard(
    actionPath: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    CsGO.apply {
        val response: HttpResponse = client.post<HttpResponse> {
            url(scheme, host, 0, actionPath)
            contentType(ContentType.Application.Json)
            if (token.isNotEmpty()) {
                // When a token is present, the account must be non-null or !! throws; an empty
                // account means no cookie is sent.
                if (account!!.isNotEmpty()) {
                    header(
                        HttpHeaders.Cookie, "SESS=${token}; user_id=$account"
                    )
                }
            }
            body = Gson().toJsonTree(requestObj);
        }
        checkHttpStatus(response)
        if (token.isEmpty()) {
            //从返回的cookie中提取token与用户id信息
            val cookies = response.setCookie();
            for (cookie in cookies) {
                // Cookies with other names are ignored.
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance()
                        .putString("userToken", cookie.value)

                    "user_id" -> SharedPreferencesUtil.getInstance()
                        .saveAccount(cookie.value)
                }
            }
        }

        val result = response.receive<String>()
        logApiResponse(actionPath, response.status.value, result)

        // The body is emitted only after the status check passes and the response is logged.
        emit(result)
    }
}
