/*
 * Posts a JSON body to the CsGO host and emits the raw reply text into the calling flow. Stored
 * session cookies are attached before the request. After the status check, the SESS and user_id
 * cookies from the reply are saved only when no token was passed in, so an empty token marks a
 * call that starts a session.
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

suspend fun FlowCollector<String>.postCollectList(
    path: String,
    token: String,
    account: String?,
    requestObj: Any?
) {
    val client = CsGO.client

    val response = client.post<HttpResponse>(scheme = CsGO.scheme, host = CsGO.host, path = path) {
        header(HttpHeaders.ContentType, ContentType.Application.Json)

        // Send the stored session as cookies once the user is logged in
        if (token.isNotEmpty() && account!!.isNotEmpty()) {
            header(
                HttpHeaders.Cookie,
                "SESS=$token; user_id=$account"
            )
        }
        // requestObj is turned into a Gson JsonTree, so a null object or any bean becomes the JSON
        // body.
        body = Gson().toJsonTree(requestObj)
    }

    CsGO.checkHttpStatus(response)

    // Capture happens only with an empty token, so later replies never replace a session that is
    // already held.
    if (TextUtils.isEmpty(token)) {
        response.setCookie().forEach { cookie ->
            when (cookie.name) {
                "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
            }
        }
    }

    // The body is read once as text, logged with its status and full URL, and then passed
    // downstream unparsed.
    val jsonString = response.receive<String>()
    Log.d("API", "${response.status} ${CsGO.host}$path: $jsonString")
    emit(jsonString)
}
