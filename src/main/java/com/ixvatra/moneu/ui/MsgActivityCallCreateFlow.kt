/*
 * Sends a JSON POST to the configured API host and checks the HTTP status. When no token was
 * supplied, it saves the session cookies from the response. It then reads the body as one string,
 * logs it and emits it.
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
import java.lang.reflect.ParameterizedType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<String>.callCreateFlow(url: String, token: String, account: String?, content: Any?) {
    val r = CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = url) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        // The session cookie header is sent only when both the token and the account are
        // non-empty.
        if (token.length > 0 && account!!.length > 0) {
            header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(content)
    }
    // The status is checked before any cookie is stored or the body is read.
    CsGO.checkHttpStatus(r)
    // An empty token means there is no session yet, so the SESS and user_id cookies in the
    // response are saved; any other cookie name is ignored.
    if (TextUtils.isEmpty(token)) {
        for (h in r.setCookie()){
            when(h.name){
                "SESS" -> {
                    SharedPreferencesUtil.getInstance().putString("userToken", h.value)
                }
                "user_id" -> {
                    SharedPreferencesUtil.getInstance().saveAccount(h.value)
                }
            }
        }
    }
    // The Java type for String is taken from the first type argument of the TypeToken<String>
    // superclass of MsgActivityCallCreateStringType.
    val resTxt: String = r.call.receive(
        TypeInfo(
            String::class,
            (MsgActivityCallCreateStringType::class.java.genericSuperclass!! as ParameterizedType).actualTypeArguments.first()!!,
            typeOf<String>()
        )
    ) as String
    CsGO.logApiResponse(url, r.status.value, resTxt)
    emit(resTxt)
}
