/*
 * Sends a JSON POST to a path on the CsGO host and emits the raw response body into the collector
 * the caller supplies. The request object is serialized with Gson. The session cookie is attached
 * only when both the token and the account are present. When no token is given, the SESS and
 * user_id cookies set by the response are saved to SharedPreferencesUtil, so later calls can read
 * them.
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
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

class PayCollector(
    private val path: String,
    private val token: String,
    private val account: String,
    private val requestObj: Any?
) {
    /**
     * Nothing here catches errors, so any exception from the request, the status check or the body
     * read goes straight to the caller.
     */
    suspend fun run(collector: FlowCollector<String>) {
        val response = CsGO.client.post<HttpResponse> {
            url(CsGO.scheme, CsGO.host, 0, path)
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // 有 token 则携带
            if (token.isNotEmpty()) {
                // user_id
                if (account.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            // A null requestObj becomes JsonNull through toJsonTree.
            // JSON 序列化
            body = Gson().toJsonTree(requestObj)
        }

        // 检查响应码
        CsGO.checkHttpStatus(response)

        // 第一次登录，响应 cookie 里面取 token
        if (TextUtils.isEmpty(token)) {
            // 直接遍历 cookies 列表
            for (cookie in response.setCookie()) {
                // Only these two cookie names are stored. If the response lacks them, the saved
                // values stay unchanged.
                when (cookie.name) {
                    "SESS" -> SharedPreferencesUtil.getInstance().putString("userToken", cookie.value)
                    "user_id" -> SharedPreferencesUtil.getInstance().saveAccount(cookie.value)
                }
            }
        }

        // 读取响应体内容
        val rawResponse = response.receive<String>().also {
                // 打印请求报文
                Log.d("API","请求地址：${CsGO.scheme}://${CsGO.host}/${path}\n请求结果：${it}")
        }
        collector.emit(rawResponse) // 发射最终处理的字符串结果
    }
}
