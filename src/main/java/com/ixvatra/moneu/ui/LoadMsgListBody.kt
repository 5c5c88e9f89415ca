/*
 * Posts a JSON request to the CsGO host and, when no token is saved yet, stores the session
 * cookies from the response. It emits the response body as one string. The stored SESS and user_id
 * values are what later calls send in the Cookie header.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

internal suspend fun FlowCollector<String>.loadMsgListBody(
    url: String,
    token: String,
    account: String?,
    requestObj: Any?,
) {
    val httpClient = CsGO.client
    val response = httpClient.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, port = 0, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The Cookie header is sent only when both token and account are non-empty. account must
        // not be null while token is set, or !! throws.
        if (token.isNotEmpty()) {
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }
    // The status is checked before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(response)
    // 未登录时从响应 Cookie 中保存会话信息
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach {
            // For example, SESS=abc saves userToken "abc", so the next call sends "SESS=abc;
            // user_id=…".
            when (it.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
    }
    // The String body type is read by reflection from the supertype argument of
    // LoadMsgListStringType.
    val result = response.call.receive(
        TypeInfo(
            type = String::class,
            reifiedType = (LoadMsgListStringType::class.java.genericSuperclass as ParameterizedType).actualTypeArguments[0],
            kotlinType = typeOf<String>()
        )
    ) as String
    CsGO.logApiResponse(url, response.status.value, result)
    emit(result)
}
