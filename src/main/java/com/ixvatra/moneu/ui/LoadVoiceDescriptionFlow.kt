/*
 * Fetches a voice description with a GET request and hands the response body to
 * LoadVoiceDescriptionCollector. The saved session token and account are read once, before the
 * flow starts. The flow then sends the request, passes the response to CsGO.checkHttpStatus and
 * emits the body text. Exceptions raised upstream are logged and become a localized network-error
 * message, which is sent to callback.fail on the main thread.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class LoadVoiceDescriptionFlow(
    private val url: String,
    private val callback: Response<*>
) {
    suspend fun run(scope: CoroutineScope) {
        val userToken = SharedPreferencesUtil.getInstance().getString("userToken", "").trim()
        val account = SharedPreferencesUtil.getInstance().getAccount().trim()
        flow<String> {
            val response = CsGO.client.get<HttpResponse> {
                url(CsGO.scheme, CsGO.host, 0, this@LoadVoiceDescriptionFlow.url)
                // 已登录则携带会话 cookie
                if (userToken.isNotEmpty() && account.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$userToken; user_id=$account")
                }
            }
            // If this check or the request throws, the emit is skipped and the catch below handles
            // the error, so the collector is not called.
            CsGO.checkHttpStatus(response)
            emit(response.receive<String>())
        }.catch { e ->
            Log.e("API", "出现异常：${e.message}")

            val netError = App.instance.getString(R.string.request_net_error_txt)

            withContext(Dispatchers.Main) {
                callback.fail(netError)
            }
        }.collect(LoadVoiceDescriptionCollector(scope, url, callback)) // 所有下游流操作都在矫程上下文中执行
    }
}
