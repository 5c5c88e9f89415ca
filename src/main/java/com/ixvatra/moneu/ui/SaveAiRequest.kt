/*
 * Performs the same cookie-authenticated JSON POST as resetPlaySessionPost, but as a FlowCollector
 * extension. It takes the token and account as arguments and emits the raw response text into the
 * enclosing flow. Reply SESS and user_id cookies are stored only when the passed token is empty.
 * Exceptions from the request or status check propagate to the flow's collector or catch operator.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf

internal suspend fun FlowCollector<String>.saveAiRequest(
    path: String,
    userToken: String,
    account: String,
    requestObj: Any?
) {
    val client = CsGO.client
    val reqBuilder = HttpRequestBuilder()
    reqBuilder.url(CsGO.scheme, CsGO.host, 0, path)
    reqBuilder.method = HttpMethod.Post
    reqBuilder.body = EmptyContent
    reqBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    // The Cookie header is added only when both the token and the account are non-empty.
    if (!userToken.isNullOrEmpty() && account.isNotEmpty()) {
        reqBuilder.header(HttpHeaders.Cookie, "SESS=${userToken}; user_id=${account}")
    }
    reqBuilder.body = Gson().toJsonTree(requestObj)
    val response: HttpResponse = client.request(reqBuilder)
    CsGO.checkHttpStatus(response)
    // Checks the passed token, not the stored one, so a caller passing an empty token gets the
    // reply cookies saved even if storage already holds a token.
    if (TextUtils.isEmpty(userToken)) {
        for (setCookie in response.setCookie()) {
            if (setCookie.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", setCookie.value)
            } else if (setCookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(setCookie.value)
            }
        }
    }
    val typeInfo = TypeInfo(
        String::class,
        object : TypeToken<String>() {}.javaClass.genericSuperclass!!.let { superType ->
            (superType as ParameterizedType).actualTypeArguments!![0]
        },
        typeOf<String>()
    )
    // The body is received as plain text with no decoding, and parsing is left to whoever collects
    // the flow.
    val data = response.call.receive(typeInfo) as String

    CsGO.logApiResponse(path, response.status.value, data)

    // Hands the text to the downstream collector of the flow builder this runs in.
    emit(data)
}
