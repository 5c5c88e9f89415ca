/*
 * Performs a JSON POST with the session cookie, checks the status, and emits the reply body as a
 * String into the given flow collector. When no token was stored, cookies set by the server become
 * the stored session: SESS becomes the token and user_id becomes the account. The reply is read
 * through a TypeInfo whose Java type comes from StringTypeBase's generic superclass. It is then
 * logged with the path and status code before being emitted.
 */
package com.ixvatra.moneu.ui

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
import io.ktor.http.contentType
import io.ktor.http.setCookie
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.typeOf

private suspend fun loadStoryScriptContextFlow(
    path: String,
    token: String,
    account: String,
    requestObj: Any?,
    it: FlowCollector<String>
) {
    val response: HttpResponse =
        CsGO.client.request {
            url(
                scheme =
                    CsGO.scheme,
                host =
                    CsGO.host,
                port = 0,
                path = path
            )
            body = EmptyContent
            method = HttpMethod.Post
            contentType(
                ContentType.Application.Json
            )
            if (
                token.isNotEmpty() && account.isNotEmpty()
            ) {
                header(
                    HttpHeaders
                        .Cookie,
                    "SESS=$token; user_id=$account"
                )
            }
            body = Gson()
                .toJsonTree(
                    requestObj
                )
        }
    // This runs before any cookie or body is read, so if checkHttpStatus throws, nothing is stored
    // or emitted.
    CsGO.checkHttpStatus(
        response
    )
    // Cookies are saved only for a request made without a token, so an existing stored session is
    // not overwritten here.
    if (token.isEmpty()) {
        response
            .setCookie()
            .forEach { item ->
                when (item.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance()
                            .putString(
                                "userToken",
                                item.value
                            )
                    }

                    "user_id" -> {
                        SharedPreferencesUtil.getInstance()
                            .saveAccount(
                                item.value
                            )
                    }
                }
            }
    }
    val call = response.call
    // Reading actualTypeArguments[0] from StringTypeBase's superclass yields String as a
    // java.lang.reflect.Type, which TypeInfo needs alongside the KClass and KType.
    val stringType =
        StringTypeBase::class.java.genericSuperclass as ParameterizedType
    val stringTypeInfo = typeOf<String>()
    val reqInfo =
        TypeInfo(
            String::class,
            stringType.actualTypeArguments[0],
            stringTypeInfo
        )
    val ret: String = call.receive(
        info = reqInfo
    ) as String
    CsGO.logApiResponse(path, response.status.value, ret)
    // Emission comes last, after logging, so the collector only receives replies that were fully
    // read.
    it.emit(ret)
}
