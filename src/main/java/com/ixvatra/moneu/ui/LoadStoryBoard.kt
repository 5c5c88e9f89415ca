/*
 * Posts a JSON body to the host configured in CsGO and emits the raw response text to the
 * collecting flow. When a token is given, the session cookies go with the request; when it is
 * empty, the SESS and user_id cookies the server returns are saved to shared preferences. The
 * status is checked through CsGO.checkHttpStatus before the body is read and logged with its URL.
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
suspend fun FlowCollector<String>.loadStoryBoard(url: String, token: String, account: String?, requestObj: Any) {
    // 通过 emit 来将结果返回到collect监听里面
    val client = CsGO.client
    val scheme = CsGO.scheme
    val host = CsGO.host
    val builder = HttpRequestBuilder()
    builder.url(scheme, host, 0, url)
    builder.method = HttpMethod.Post
    builder.body = EmptyContent
    builder.header(HttpHeaders.ContentType, ContentType.Application.Json)
    if (token.isNotEmpty()) {
        // With a non-empty token, account must not be null or the !! throws; an empty account
        // means no cookie is sent.
        if (account!!.isNotEmpty()) {
            builder.header(HttpHeaders.Cookie, "SESS=" + token + "; user_id=" + account)
        }
    }
    // This replaces the EmptyContent set above: Gson turns requestObj into a JSON tree that
    // becomes the body.
    builder.body = Gson().toJsonTree(requestObj)
    val response = HttpStatement(builder, client).execute()
    CsGO.checkHttpStatus(response)
    if (TextUtils.isEmpty(token)) {
        for (cookie in response.setCookie()) {
            if (cookie.name == "SESS") {
                //保存信息
                SharedPreferencesUtil.getInstance().putString("userToken", cookie.value);
            } else if (cookie.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }
    // 以String类型读取响应内容
    val superType = StringTypeToken()::class.java.genericSuperclass!!
    // Takes the String type argument from StringTypeToken's generic superclass to build the
    // TypeInfo that receive needs.
    val type = (superType as ParameterizedType).actualTypeArguments.first()!!
    val result = response.call.receive(TypeInfo(String::class, type, typeOf<String>())) as String
    CsGO.logApiResponse(url, response.status.value, result)
    //返回
    emit(result)
}
