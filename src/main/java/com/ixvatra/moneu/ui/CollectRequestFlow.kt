/*
 * Sends one JSON POST to the API host at the given path and emits the raw response body into the
 * enclosing flow. The request object is serialized with Gson. The SESS and user_id cookie pair is
 * attached only when both the token and the account are non-empty. Once the status check passes, a
 * call made without a token saves any SESS and user_id cookies from the response, so the next
 * runCollect sends them. The body text is logged, then emitted as a single string for
 * ResponseCollector to parse.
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

internal suspend fun FlowCollector<String>.collectRequestFlow(url:String,token:String,account:String?,requestObj:Any?)
{
    val client=CsGO.client
    val httpRequestBuilder=HttpRequestBuilder().apply {
        // 指定请求地址
        url(
            scheme = CsGO.scheme,
            host = CsGO.host,
            port = 0,
            path = url
        )
        method = HttpMethod.Post
        body= EmptyContent
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // 已登录时携带会话 Cookie
        if(token.isNotEmpty())
        {
            // When a token is stored but the account is null, this throws NullPointerException
            // before any request is sent, and runCollect's catch reports it as a network error.
            if(account!!.isNotEmpty())
            {
                header(HttpHeaders.Cookie,"SESS=${token}; user_id=${account}")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }

    val statement=HttpStatement(httpRequestBuilder, client)

    val httpResponse=statement.execute()

    CsGO.checkHttpStatus(httpResponse)

    // Only a tokenless call, such as a first login, stores cookies, so a stored session is never
    // overwritten here.
    if(TextUtils.isEmpty(token))
    {
        httpResponse.setCookie().forEach { cookie ->
            // 通常来说您希望的 Token 在 Cookie 中
            if(cookie.name=="SESS")
            {
                SharedPreferencesUtil.getInstance().putString("userToken",cookie.value)
            }else if("user_id"==cookie.name)
            {
                SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    val reString=httpResponse.receive<String>()
    CsGO.logApiResponse(url, httpResponse.status.value, reString)
    emit(reString)
}
