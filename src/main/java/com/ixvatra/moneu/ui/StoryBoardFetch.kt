/*
 * Posts a JSON body to the configured host and emits the raw response text into the collector
 * once. An existing token is sent as session cookies. Without a token, the SESS and user_id
 * cookies the server sets are saved to preferences.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import android.util.Log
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

internal suspend fun FlowCollector<String>.fetchStoryBoards(
    path: String,
    token: String,
    account: String?,
    requestObj : Any?
) {
    // checkHttpStatus runs before cookie storage, so any exception it throws stops both the saving
    // and the emit.
    val json: String = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // The cookie header is added only when token and account are both non-empty; a null
            // account with a non-empty token throws here.
            if (account!!.isNotEmpty()) header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
        }
        body = Gson().toJsonTree(requestObj)
    }.also {
        //检查状况
        CsGO.checkHttpStatus(it)
        //存储请求来的CooKie
        if (TextUtils.isEmpty(token)) {
            it.setCookie().forEach { k ->
                when (k.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", k.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(k.value)
                }
            }
        }
    }.let { response ->
        response.call.receive<String>().also {
            Log.d("API", "Url: ${CsGO.scheme}://${CsGO.host}$path\nStatus: ${response.status}\nResponse: $it")
        }
    }
    emit(json)
}
