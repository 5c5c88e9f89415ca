/*
 * Builds the POST request by hand with HttpRequestBuilder, runs it through HttpStatement on the
 * shared client, and emits the raw response body into the surrounding FlowCollector. It sends the
 * same Cookie header as the completion request and stores the same session cookies. Nothing here
 * catches exceptions, so failures reach whoever collects the flow.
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
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.FlowCollector

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun FlowCollector<String>.groupChatEditActivityDisbandGroupFlow(path: String, token: String, account: String?, requestObj: Any?) {
    val builder = HttpRequestBuilder()
    builder.url(CsGO.scheme, CsGO.host, path = path)
    builder.method = HttpMethod.Post
    builder.body = EmptyContent
    builder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // The Cookie header is sent only when both the token and the account are non-empty.
    if (token.isNotEmpty()) {
        if (account!!.isNotEmpty())
            builder.header(
                HttpHeaders.Cookie,
                "SESS=${token}; user_id=${account}"
            )
    }
    builder.body = Gson().toJsonTree(requestObj)
    val response = HttpStatement(builder, CsGO.client).execute()
    CsGO.checkHttpStatus(response)
    // Without a stored token, take the session from the response cookies
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString(
                    "userToken",
                    cookie.value
                )
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // Takes the type argument from the TypeToken subclass's generic superclass. For
    // TypeToken<String>, that argument is java.lang.String, and it feeds the TypeInfo used to read
    // the body as text.
    val stringType = (GroupChatEditActivityDisbandGroupStringType().javaClass.genericSuperclass as ParameterizedType)
        .actualTypeArguments.first()
    val jsonResult = response.call.receive(
        TypeInfo(String::class, stringType, typeOf<String>())
    ) as String
    CsGO.logApiResponse(path, response.status.value, jsonResult)
    // The body is emitted unparsed. This function does not check the response code itself.
    emit(jsonResult)
}
