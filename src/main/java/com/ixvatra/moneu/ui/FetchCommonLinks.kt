/*
 * Reads the stored user token and account, runs CommonLinksFetch inside a flow, and parses each
 * emitted body with Gson into the callback's declared type. Outcomes reach the Response callback
 * on the main thread. Errors thrown by the fetch go through catch, while parse errors go through
 * runCatching.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun fetchCommonLinks(
    coroutineScope: CoroutineScope,
    url: String,
    response: Response<Any>
) {
    val userToken = SharedPreferencesUtil.getInstance()
        .getString("userToken", "").trim()
    val account = SharedPreferencesUtil.getInstance().account.trim()

    // catch only sees failures thrown by CommonLinksFetch; parse errors inside collect are handled by
    // runCatching instead.
    flow<String> {
        // CommonLinksFetch is invoked with this flow collector, so whatever it emits reaches
        // collect below.
        CommonLinksFetch(url, userToken, account)(this)
    }
        .catch { t ->
            withContext(Dispatchers.Main) {
                response.fail(t.message ?: "")
            }
        }
        .collect { bodyString ->
            runCatching {
                // Gson returns null for an empty body, and the !! turns that into an exception, so
                // onFailure handles it.
                Gson().fromJson<BaseResult>(bodyString, response.type)!!
            }
                .onSuccess { result ->
                    withContext(Dispatchers.Main) {
                        if (result.code == 0) {
                            response.success(result)
                        } else if (result.code == 401) {
                            response.un401(result.message)
                        } else {
                            response.fail(result.message)
                        }
                    }
                }
                .onFailure { parseEx ->
                    Log.e("API", "响应解析失败：$url", parseEx)
                    // The parse error is only logged, and the callback receives the generic
                    // localized network-error text.
                    withContext(Dispatchers.Main) {
                        response.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
        }
}
