/*
 * Runs a GET for the given path on the CsGO scheme and host, stores the session cookies the
 * response sets, and emits the body text downstream as one string. Failures are logged and
 * rethrown to the flow's consumer.
 */
package com.ixvatra.moneu

import android.util.Log
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.flow.FlowCollector

class CommonLinksFlow(private val path:String, private val token: String, private val account: String){

    suspend operator fun FlowCollector<String>.invoke() {

        try {
            val response: HttpResponse = CsGO.client.get(
                scheme = CsGO.scheme,
                host = CsGO.host,
                path = path,
            ) {
                CsGO.applyCommonHeaders(this)
                header(
                    HttpHeaders.ContentType,
                    ContentType.Application.Json.toString()
                )

                // The session cookie is sent only when both token and account are non-empty;
                // otherwise the request goes out without it.
                if(token.isNotEmpty() && account.isNotEmpty()){
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }

            }

            // If this throws, no cookies are stored and nothing is emitted.
            CsGO.checkHttpStatus(response)

            // 从响应头里提取 token
            response.setCookie().forEach {
                // SESS replaces the stored userToken and user_id replaces the saved account; other
                // cookie names are ignored.
                when (it.name) {
                    "SESS" -> {
                        SharedPreferencesUtil.getInstance().putString("userToken", it.value)
                    }
                    "user_id" -> {
                        SharedPreferencesUtil.getInstance().saveAccount(it.value)
                    }
                }
            }

            val bodyText: String = response.receive()

            // 打印日志
            CsGO.logApiResponse(path, response.status.value, bodyText)

            // Each invocation emits exactly one string, after it has been logged.
            emit(bodyText)

        } catch (e: Exception) {
            // ⚠️ 打印异常堆栈到 logcat
            Log.e("Moneu", "shopGet 请求失败", e)
            // Rethrowing after logging lets the error reach the downstream error handling.
            throw e
        }
    }

}
