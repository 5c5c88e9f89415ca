/*
 * Sends one POST with a JSON body to a path on the CsGO host, using the shared client and common
 * headers, then emits the response text to the collector. When a token is given, a Cookie header
 * carries it with the account. When no token is given, the SESS and user_id cookies from the
 * response are stored instead. The body is read as a String through a TypeInfo built from
 * LoadAiDetailStringType, logged with the status, then emitted once.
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
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

internal suspend inline fun FlowCollector<String>.loadAiDetailFlow(url: String, token: String, account: String?, bodyObj: Any) {
    var httpClient = CsGO.client

    val httpRequestBuilder = HttpRequestBuilder()
    httpRequestBuilder.url(scheme = CsGO.scheme, host = CsGO.host, path = url)
    httpRequestBuilder.method = HttpMethod.Post
    // This is only a placeholder until the JSON tree is set below, after the headers.
    httpRequestBuilder.body = EmptyContent
    CsGO.applyCommonHeaders(httpRequestBuilder)

    httpRequestBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // The cookie is added only when both token and account are non-empty.
    if (token.isNotEmpty() && account!!.isNotEmpty()) {
        httpRequestBuilder.header(
            "Cookie",
            "SESS=$token; user_id=${account}"
        )
    }
    httpRequestBuilder.body = Gson().toJsonTree(bodyObj)

    val httpStatement = HttpStatement(httpRequestBuilder, httpClient)
    val requestResponse = httpStatement.execute()
    // The status check runs before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(requestResponse)

    if (TextUtils.isEmpty(token)) {
        // 获取 token
        for (cookie in requestResponse.setCookie()) {
            if (cookie.name == "SESS") {
                // token
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    // Resolve the reified String type from the TypeBase subclass for the body conversion
    val superType = LoadAiDetailStringType::class.java.genericSuperclass!!
    // Through reflection, this yields String, the type argument of TypeToken<String>.
    val reifiedType = (superType as ParameterizedType).actualTypeArguments.first()!!
    val resultBodyAsText = requestResponse.call.receive(
        TypeInfo(
            String::class, reifiedType, typeOf<String>()
        )
    ) as String

    CsGO.logApiResponse(url, requestResponse.status.value, resultBodyAsText)

    emit(resultBodyAsText)
}
