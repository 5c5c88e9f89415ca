/*
 * Sends the languages POST with Ktor and emits the response body as one string into the
 * surrounding flow. The request is built from CsGO's scheme, host and common headers, and a
 * session cookie is added when a token and an account are stored. After CsGO checks the status,
 * any SESS and user_id cookies are saved if no token was stored. The body is then logged and
 * emitted.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import io.ktor.client.utils.EmptyContent
import kotlinx.coroutines.flow.FlowCollector
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

internal suspend fun FlowCollector<String>.fetchLanguages(url: String, token: String, account: String?, requestObj: Any?) {
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val content = EmptyContent
    val builder = HttpRequestBuilder()
    builder.url(scheme, host, 0, url)
    builder.method = HttpMethod.Post
    builder.body = content
    CsGO.applyCommonHeaders(builder)
    builder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // The cookie header is sent only when both are non-empty; for example, token "abc" with
    // account "" sends no cookie.
    if (token.length > 0) {
        if (account!!.length > 0) {
            builder.header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
        }
    }
    // The JSON tree of requestObj replaces the EmptyContent body set earlier, so it is the body
    // that is sent.
    builder.body = Gson().toJsonTree(requestObj)
    val execute = HttpStatement(builder, client)
    val response = execute.execute()
    CsGO.checkHttpStatus(response)
    // Without a stored token, keep the session cookies sent by the server
    val isEmptyToken = TextUtils.isEmpty(token)
    if (isEmptyToken) {
        for (i in response.setCookie()) {
            if (i.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", i.value)
            } else if (i.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(i.value)
            }
        }
    }
    // Reads the String type argument from StringResponseType's generic superclass to build the
    // TypeInfo that receive needs.
    val type = StringResponseType::class.java.genericSuperclass!!
    val actualType = (type as ParameterizedType).actualTypeArguments.first()!!
    val result = response.call.receive(TypeInfo(String::class, actualType, typeOf<String>())) as String
    CsGO.logApiResponse(url, response.status.value, result)
    emit(result)
}
