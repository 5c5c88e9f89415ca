/*
 * Posts a voice-design prompt and text as JSON and passes the parsed reply to
 * DesignedVoiceCollector in the calling coroutine. The stored token and account id are sent as
 * session cookies when both are present. When no token was stored, the SESS and user_id cookies
 * from the reply are saved for later calls. The HTTP status is checked before the body is parsed
 * and logged.
 */
package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.flow

suspend fun requestDesignedVoice(
    activity: MyVoiceCloneActivity,
    prompt: String,
    text: String
) {
    val apiReq = mapOf(
        "prompt" to prompt,
        "text" to text
    )

    val path = "/moneu/android/voice/designVoice"
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val accountId = SharedPreferencesUtil.getInstance().getAccount()

    CsGO.client.post<HttpResponse> {
        // Port 0 leaves Ktor's default port for the scheme in place.
        url(CsGO.scheme, CsGO.host, 0, path)
        contentType(ContentType.Application.Json)
        // Without both values, the request goes out with no Cookie header.
        if (token.isNotEmpty() && accountId!!.isNotEmpty()) {
            header(
                HttpHeaders.Cookie,
                "SESS=$token; user_id=$accountId"
            )
        }
        body = Gson().toJsonTree(apiReq)
    }.let { response ->
        CsGO.checkHttpStatus(response)

        // 保存 Cookie（如果需要）
        if (TextUtils.isEmpty(token)) {
            // Set-Cookie entries are matched by name, and cookies with any other name are ignored.
            response.setCookie().forEach { cookie ->
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance()
                        .putString("userToken", cookie.value)

                    "user_id" -> SharedPreferencesUtil.getInstance()
                        .saveAccount(cookie.value)
                }
            }
        }

        // 解析响应
        val responseObj = response.receive<MyVoiceCloneActivity.VoiceDesignResponse>()
        CsGO.logApiResponse(path, response.status.value, responseObj)

        // 创建一个 Flow 来调用回调
        flow {
            // This single-item flow runs the collector in this same coroutine, so the activity is
            // updated before requestDesignedVoice returns.
            emit(responseObj)
        }.collect(DesignedVoiceCollector(activity))
    }
}
