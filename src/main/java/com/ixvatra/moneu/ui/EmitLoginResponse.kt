/*
 * Posts a JSON body to a path on the CsGO host, stores the session and account cookies from the
 * reply when no cookie was passed in, then reads the body as text, logs it and emits it into the
 * flow.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.emitLoginResponse(
    requestPath: String,
    cookie: String,
    userId: String?,
    body: Any?
) {
    val client = CsGO.client
    val response: HttpResponse = client.request {
        url(CsGO.scheme, CsGO.host, 0, requestPath)
        method = HttpMethod.Post
        this.body = EmptyContent
        CsGO.applyCommonHeaders(this)
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // the session cookie is only sent when a token is already stored
        if (cookie.isNotEmpty()) {
            if (userId!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$cookie; user_id=$userId")
            }
        }
        this.body = Gson().toJsonTree(body)
    }
    // The status is checked before any cookie is saved or the body is read.
    CsGO.checkHttpStatus(response)
    // Only when no cookie was passed in are the reply's cookies stored: SESS is saved as userToken
    // and user_id as the account, and any other cookie is ignored.
    if (TextUtils.isEmpty(cookie)) {
        for (cook in response.setCookie()) {
            if (cook.name == "SESS") {
                SharedPreferencesUtil.getInstance().putString("userToken", cook.value)
            } else if (cook.name == "user_id") {
                SharedPreferencesUtil.getInstance().saveAccount(cook.value)
            }
        }
    }
    val string =
        (StringType().javaClass.genericSuperclass as ParameterizedType).actualTypeArguments.first().let {
            response.call.receive(
                TypeInfo(
                    String::class,
                    it,
                    typeOf<String>()
                )
            ) as String
        }
    CsGO.logApiResponse(requestPath, response.status.value, string)
    emit(string)
}
