/*
 * Sends a JSON POST to CsGO's scheme and host and emits the raw response body as one string. The
 * stored token and account go out as cookies when present; otherwise the session cookies in the
 * response are saved for later calls. The status is checked before any cookie or body is read.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.TypeInfo
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.flow.FlowCollector
import kotlin.reflect.typeOf

internal suspend fun FlowCollector<String>.callEndRequest(httpUri: String, userToken: String, account: String?, requestObj: Any?) {
    val request = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = httpUri) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // Short-circuiting means account is only dereferenced when a token exists, and the !!
        // throws if no account is stored then.
        if (userToken.isNotEmpty() && account!!.isNotEmpty()) {
            header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }
    CsGO.checkHttpStatus(request)
    // Without a stored token, take the session from the response cookies
    if (TextUtils.isEmpty(userToken)) {
        for (cookie in request.setCookie()) {
            when (cookie.name) {
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }
    }
    // A Ktor TypeInfo for String is built from the TypeToken's reflected type argument so that the
    // body is received as plain text.
    val typeInfo = object: TypeToken<String>() {}
    val type = typeInfo.javaClass.genericSuperclass as ParameterizedType
    val reType = type.actualTypeArguments.first()!!
    val info = TypeInfo(String::class, reType, typeOf<String>())
    val retString: String = request.call.receive(info) as String
    CsGO.logApiResponse(httpUri, request.status.value, retString)
    // Only a body whose status passed checkHttpStatus reaches the collector.
    emit(retString)
}
