/*
 * Sends a request with the stored token and account, then reports the outcome to the response
 * callbacks on the main thread. Stream errors go to recommendControlErrorHandler, and each reply
 * is parsed as BaseResult using response.type and then dispatched by its code.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch

suspend fun postRecommendControl(
    path: String,
    body: Any?,
    response: Response<*>
) {
    val sessionToken = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val userId = SharedPreferencesUtil.getInstance().getAccount()
    recommendControlStream(path, sessionToken, userId, body)
        .catch { error ->
            withContext(Dispatchers.Main) {
                recommendControlErrorHandler(error, response)
            }
        }
        .collect { reply ->
            runCatching {
                // catch only handles upstream errors, so parse failures such as malformed JSON are
                // caught here and reported as a generic network error.
                Gson().fromJson<BaseResult>(reply, response.type)
            }.onSuccess { result ->
                withContext(Dispatchers.Main) {
                    // Code 0 delivers the whole result, 401 passes the server message to un401,
                    // and any other code, for example 500, goes to fail.
                    when (result.code) {
                        0 -> (response as Response<Any?>).success(result)
                        401 -> response.un401(result.message)
                        else -> response.fail(result.message)
                    }
                }
            }.onFailure {
                Log.e("API", "\u54cd\u5e94\u89e3\u6790\u5931\u8d25\uff1a$path", it)
                withContext(Dispatchers.Main) {
                    response.fail(App.instance.getString(R.string.request_net_error_txt))
                }
            }
        }
}
