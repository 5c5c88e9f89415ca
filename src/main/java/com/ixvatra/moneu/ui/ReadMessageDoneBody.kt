/*
 * Sends one JSON POST to a path on the CsGO host and emits the response body into the surrounding
 * flow as one string. It builds the request by hand and attaches the stored session as a cookie
 * when one exists. It then runs the request and checks its status. When no session was stored, it
 * saves the SESS and user_id cookies from the reply to SharedPreferences. Callers such as
 * loadStoryBoardsPost collect the emitted text and parse it.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.readMessageDoneBody(path: String, userToken: String, account: String?, requestObj: Any?) {
    val httpClient = CsGO.client
    val body = EmptyContent
    val httpRequestBuilder = HttpRequestBuilder()
    // Port 0 lets Ktor use the default port for the scheme.
    httpRequestBuilder.url(CsGO.scheme, CsGO.host, 0, path)
    httpRequestBuilder.method = HttpMethod.Post
    httpRequestBuilder.body = body
    httpRequestBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // Because && short-circuits, account is only dereferenced when a token exists; a null account
    // with a stored token throws here.
    if (userToken.isNotEmpty() && account!!.isNotEmpty()) {
        httpRequestBuilder.header(HttpHeaders.Cookie, "SESS=${userToken}; user_id=${account}")
    }
    // This JSON tree replaces the EmptyContent body set above; a null requestObj gives a JSON null
    // tree.
    httpRequestBuilder.body = Gson().toJsonTree(requestObj)
    val httpStatement = HttpStatement(httpRequestBuilder, httpClient)
    val response = httpStatement.execute()
    CsGO.checkHttpStatus(response)
    // Without a stored session, keep the one the server hands back in its cookies
    if (TextUtils.isEmpty(userToken)) {
        val cookies = response.setCookie()
        for (cookie in cookies) {
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
                else -> {

                }
            }
        }
    }
    // The body is read after the cookies are handled and is logged with the status code before it
    // is emitted.
    val responseText = response.receive<String>()
    CsGO.logApiResponse(path, response.status.value, responseText)

    // Each collector receives this single emission before the function returns.
    emit(responseText)
}
