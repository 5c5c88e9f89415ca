/*
 * Sends a JSON POST to the CsGO scheme and host at the given path, attaching a SESS and user_id
 * cookie when both are known. It then emits the raw response body as a single string. When no
 * token is passed in, it stores the SESS and user_id values from the response's Set-Cookie headers
 * through SharedPreferencesUtil. CsGO.checkHttpStatus runs before any cookies are read or the body
 * is received.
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

suspend fun FlowCollector<String>.exchangeInner(apiSuffix: String, token: String, account: String?, body: Any?) {
    val ktorHttpClient = CsGO.client
    val protocol = CsGO.scheme
    val host = CsGO.host
    val urlBuilder = HttpRequestBuilder()
    urlBuilder.url(protocol, host, 0, apiSuffix)
    urlBuilder.apply {
        method = HttpMethod.Post
        this.body = EmptyContent
    }

    urlBuilder.header(HttpHeaders.ContentType, ContentType.Application.Json)

    // send the session cookie once both token and user_id are known
    if(token.isNotEmpty()) {
        // account is force-unwrapped here, so a non-empty token with a null account throws
        // NullPointerException before the request is sent.
        if(account!!.isNotEmpty()) {
            urlBuilder.header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
    }

    // Gson converts the body to a JsonTree; a null body becomes JsonNull.
    urlBuilder.body = Gson().toJsonTree(body)
    val httpStatement = HttpStatement(urlBuilder, ktorHttpClient)
    val response = httpStatement.execute()
    CsGO.checkHttpStatus(response)

    // save token and user_id from the response cookies when no token is stored yet
    if(TextUtils.isEmpty(token)) {
        // Cookies with any name other than SESS or user_id are ignored. A duplicate name
        // overwrites the earlier stored value.
        val setCookie = response.setCookie()
        setCookie.forEach {
            val name = it.name
            if(name == "SESS")
                SharedPreferencesUtil.getInstance().putString("userToken", it.value)
            else if(name == "user_id")
                SharedPreferencesUtil.getInstance().saveAccount(it.value)
        }
    }

    // The String type is read back from ExchangeStringType's generic superclass and paired with
    // typeOf<String>(), so Ktor receives the body as text.
    val stringSuperType = ExchangeStringType::class.java.genericSuperclass!!
    val stringType = (stringSuperType as ParameterizedType).actualTypeArguments.first()!!
    var str = response.call.receive(TypeInfo(String::class, stringType, typeOf<String>())) as String
    CsGO.logApiResponse(apiSuffix, response.status.value, str)

    // One value is emitted per call, and downstream sees only the body text, not the status.
    emit(str)
}
