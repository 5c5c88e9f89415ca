/*
 * Posts requestObj as JSON to apiPath on CsGO's scheme and host, then emits the response body as
 * one String into the surrounding flow. A SESS/user_id cookie is attached only when both the token
 * and the user are non-empty. When no token is stored yet, the SESS and user_id values from
 * Set-Cookie are saved instead. CsGO.checkHttpStatus runs before cookies are read or the body is
 * consumed, so if it throws, nothing is saved or emitted.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.HttpClient
import io.ktor.client.call.receive
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<String>.loadStoryList(apiPath: String, token : String, user : String?, requestObj: Any?) {
    val client: HttpClient = CsGO.client
    val schemeStr = CsGO.scheme
        val hostNameStr = CsGO.host
            val request = HttpRequestBuilder().apply {
                // Port 0 is Ktor's default-port marker, so the scheme's standard port is used.
                this.url(schemeStr, hostNameStr, 0, apiPath)
                this.method = HttpMethod.Post
                // This placeholder body is replaced by the serialized JSON at the end of this
                // block.
                this.body = EmptyContent
                header(HttpHeaders.ContentType, ContentType.Application.Json)
                // The session cookie is only sent once a token is stored
                if (token.isNotEmpty()) {
                    // A non-empty token with a null user throws NullPointerException here, before
                    // any request is sent.
                    if (user!!.isNotEmpty()) {
                        header(HttpHeaders.Cookie, "SESS=$token; user_id=$user")
                    }
                }
                val gson = Gson()
                // A null requestObj becomes JsonNull, so the body is the literal text null.
                val jsonElement = gson.toJsonTree(requestObj)
                this.body = jsonElement.toString()
            }
            val response: HttpResponse = HttpStatement(request, client).execute()
CsGO.checkHttpStatus(response)
// Without a stored token, take the session from the response cookies
if (TextUtils.isEmpty(token)) {
    // Cookie names other than SESS and user_id are ignored. If a name repeats, the later value
    // overwrites the earlier one.
    val cookies = response.setCookie()
    cookies.forEach { c ->
        when (c.name) {
            "SESS" -> {
                SharedPreferencesUtil.getInstance().putString("userToken", c.value)
            }
            "user_id" -> {
                SharedPreferencesUtil.getInstance().saveAccount(c.value)
            }
        }
    }
}
// The whole body is read as text without parsing, so callers decode it themselves.
val dataStr: String = response.receive()
CsGO.logApiResponse(apiPath, response.status.value, dataStr)
emit(dataStr)
}
