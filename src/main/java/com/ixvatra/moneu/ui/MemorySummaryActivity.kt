package com.ixvatra.moneu.ui

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.CsGO
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.BottomSheetUtils
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import io.ktor.client.call.receive
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.setCookie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class MemorySummaryActivity {
    private suspend inline fun CoroutineScope.editMemorySummaryPost(
        path: String,
        obj: Any?,
        callback: Response
    ) {
        // An empty default token means nothing is stored yet.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().getAccount()
        flow<String> {
            loadSummaryInfoFlow(path, token, account, obj)
        }.catch { e ->
            loadSummaryInfoError(e, callback)
        }.collect { body ->
            val ret = try {
                // A body that doesn't parse as BaseResult is reported as a network error and never
                // reaches handleResult.
                Gson().fromJson<BaseResult>(body, EditMemorySummaryType().type)
            } catch (e: Exception) {
                launch(Dispatchers.Main) { showRequestNetError(callback) }
                return@collect
            }
            // Callbacks always run on the main thread, launched in the caller's scope rather than
            // run inside collect.
            launch(Dispatchers.Main) { handleResult(ret, callback) }
        }
    }

    private suspend inline fun FlowCollector<String>.loadSummaryInfoFlow(
        path: String, token: String, account: String?, obj: Any?
    ) {
        val response = CsGO.client.post<HttpResponse>(CsGO.scheme, CsGO.host, 0, path) {
            header(HttpHeaders.ContentType, ContentType.Application.Json)
            // The cookie header is sent only when both token and account are non-empty; with an
            // empty token the response cookies are stored below instead.
            if (token.isNotEmpty()) {
                if (account!!.isNotEmpty()) {
                    header(HttpHeaders.Cookie, "SESS=$token; user_id=$account")
                }
            }
            body = Gson().toJsonTree(obj)
        }
        CsGO.checkHttpStatus(response)
        // Without a stored token, keep the session cookies sent back by the server
        if (TextUtils.isEmpty(token)) {
            response.setCookie().forEach {
                if (it.name == "SESS") {
                    SharedPreferencesUtil.getInstance()
                        .putString("userToken", it.value)
                } else if (it.name == "user_id") {
                    SharedPreferencesUtil.getInstance().saveAccount(it.value)
                }
            }
        }
        val rawBody = response.receive<String>()
        CsGO.cache(response, path, rawBody)
        emit(rawBody)
    }

    private suspend inline fun loadSummaryInfoError(e: Throwable, callback: Response) {
        withContext(Dispatchers.Main) {
            // A 401 can arrive as an UnauthorizedException or only as text in the message; both go
            // to un401, and every other failure becomes the generic network error.
            if (e is UnauthorizedException || (e.message ?: "").contains("401")) {
                callback.un401("")
            } else {
                callback.fail(App.instance.getString(R.string.request_net_error_txt))
            }
        }
    }

    private fun showRequestNetError(callback: Response) {
        callback.fail(App.instance.getString(R.string.request_net_error_txt))
    }

    private inline fun handleResult(result: BaseResult, callback: Response) {
        // Code 0 is success and 401 means re-login with the server's message; any other code is a
        // failure with that message.
        when (result.code) {
            0 -> callback.success(result)
            401 -> callback.un401(result.message)
            else -> callback.fail(result.message)
        }
    }

    class EditMemorySummaryType : TypeToken<BaseResult>()

    class InitViewListenerCallback(val activity: MemorySummaryActivity) :
        BottomSheetUtils.OnButtonClickListener {
        override fun onAgreeClick() {
            activity.closeMemory()
        }

        /**
         * Cancelling leaves the memory open.
         */
        override fun onCancelClick() {

        }
    }
}
