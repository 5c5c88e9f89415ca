/*
 * Posts requestObj to url with the stored user token and account, then reports the outcome to a
 * Response callback on the main thread. An UnauthorizedException, or an error whose message
 * contains 401, goes to un401. Any other thrown error reports the localized network error through
 * fail.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class PayPost (
    private val url: String,
    private val requestObj: Any,
    private val callback: Response<*>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        flow { postRequest(url, SharedPreferencesUtil.getInstance().getString("userToken",""), SharedPreferencesUtil.getInstance().account, requestObj) }
            .catch {
                withContext(Dispatchers.Main) {
                    when {
                        it is UnauthorizedException || it.message.orEmpty().contains("401") -> callback.un401("")
                        else -> callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                }
            }
            .collect {
                // Parses each collected body with the callback's own Gson type. A parse failure is
                // logged and reported as a network error, and the body is not passed on.
                val result = runCatching { Gson().fromJson<BaseResult>(it, callback.type) }
                val body = result.getOrElse {
                    e -> Log.e("API", "响应解析失败：$url", e)
                    withContext(Dispatchers.Main){
                        callback.fail(App.instance.getString(R.string.request_net_error_txt))
                    }
                    return@collect
                }
                // The code field sets the route: 0 calls success with the parsed body, 401 calls
                // un401, and any other code calls fail with the server message.
                withContext(Dispatchers.Main) { when (body.code) {
                    0 -> (callback as Response<Any?>).success(body)
                    401 -> callback.un401(body.message)
                    else -> callback.fail(body.message)
                } }
            }
    }

}
