/*
 * Sends a JSON POST to the given path on CsGO's scheme and host and emits the raw response body
 * into the supplied flow collector. When a token is present, the session is sent as a Cookie
 * header. When the token is empty, the SESS and user_id cookies from the response are saved so
 * later calls can pass them back as token and account. The status goes through
 * CsGO.checkHttpStatus before cookies or body are read, and the body is logged before it is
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
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.setCookie
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

/**
 * === 带Cookie认证的POST请求（Flow版） ===
 */
suspend fun accessProductFlow(
    collector: kotlinx.coroutines.flow.FlowCollector<String>,
    path: String,
    token: String,
    account: String?,
    requestObj: Any
){
    val httpClient = CsGO.client
    // Gson turns requestObj into a JSON tree, which is set as the request body further down.
    val jsonBody = Gson().toJsonTree(requestObj)

    val statement = HttpStatement(HttpRequestBuilder().apply {
        url(CsGO.scheme, CsGO.host, 0, path)
        method = HttpMethod.Post
        body = EmptyContent
        contentType(ContentType.Application.Json)
        // The Cookie header is only added when a token exists; an empty token means no cookie is
        // sent, which is the case where response cookies are captured below.
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
        }
        body = jsonBody
    }, httpClient)
    val httpResponse: HttpResponse = statement.execute()
    CsGO.checkHttpStatus(httpResponse)

    // 处理Cookie提取
    if (TextUtils.isEmpty(token)) {
        // SESS is stored as userToken and user_id goes through saveAccount; any other cookie names
        // are ignored.
        httpResponse.setCookie().apply {
            for (cookie in this) {
                if (cookie.name == "SESS") {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                } else if (cookie.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
    }

    val ktorCall = httpResponse.call
    val typeInfo: TypeInfo = run {
        // StringTypeToken extends TypeBase<String>, so its first actual type argument is String,
        // which serves as the reified Java type for receive.
        val superType = StringTypeToken::class.java.genericSuperclass as ParameterizedType
        TypeInfo(
            String::class,
            superType.actualTypeArguments.first(),
            typeOf<String>()
        )
    }
    val jsonResult = ktorCall.receive(typeInfo) as String
    CsGO.logApiResponse(path, httpResponse.status.value, jsonResult)
    collector.emit(jsonResult)
}
