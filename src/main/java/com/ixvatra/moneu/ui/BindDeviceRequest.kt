/*
 * Builds a cold flow that posts requestObj as a JSON tree to a path on CsGO's host and emits the
 * raw response body as a single string. When a token is given, it is sent in a cookie together
 * with the account.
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal suspend inline fun bindDeviceRequest(path: String, token: String, account: String?, requestObj: Any?): Flow<String> = flow {
    CsGO.client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)
        if (token.isNotEmpty()) {
            // If token is non-empty, account must not be null. If account is empty, no cookie
            // header is sent.
            if (account!!.isNotEmpty()) {
                header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
            }
        }
        body = Gson().toJsonTree(requestObj)
    }.apply {
        CsGO.checkHttpStatus(this)
        // Without a token yet, keep the session cookies the server hands out
        if (TextUtils.isEmpty(token)) {
            setCookie().forEach {
                when (it.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                    }

                    "user_id" -> {
                        SharedPreferencesUtil.getInstance().saveAccount(it.value)
                    }
                }
            }
        }

    }.receive<String>().apply {
        Log.i("API", "BindDevice, success: $path, $this")
        // Nothing is sent until a collector runs the flow, and each collection makes a new
        // request.
        emit(this)
    }
}
