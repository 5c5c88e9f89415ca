/*
 * Sends the JSON POST to the CsGO host at the given path, checks the HTTP status, stores session
 * cookies when no token was sent, and emits the body string once. It runs inside a flow builder,
 * so any exception thrown here reaches that flow's catch.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

internal class  ChatVersionFlowBlock(val path:String,
                                    val token: String,
                                    val account: String?,
                                    val requestObj :Any?){
    suspend   fun FlowCollector<String>.invoke() {
        // 发起请求并获取响应
        val response: HttpResponse = CsGO.client.post(scheme = CsGO.scheme, host = CsGO.host, path = path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie is sent only when both token and account are non-empty; with a non-empty
            // token, a null account makes !! throw.
            if (token.length > 0){
                if(account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=${token}; user_id=${account}")
                }
            }
            body = Gson().toJsonTree(requestObj)
        }

        CsGO.checkHttpStatus(response)
        // Only a request sent without a token stores SESS as userToken and user_id as the account,
        // which later requests read back.
        if (TextUtils.isEmpty(token)) {
            for (cookie in response.setCookie()) {
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance()
                        .putString("userToken", cookie.value)

                    "user_id" -> SharedPreferencesUtil.getInstance()
                        .saveAccount(cookie.value)

                }
            }
        }

        // 发射响应体
        emit(response.receive<String>())
    }

}
