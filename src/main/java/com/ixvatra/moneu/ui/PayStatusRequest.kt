/*
 * Runs a POST through UserInfoRequestFlow inside a flow, parses the JSON reply into the callback's
 * type and reports every outcome on the main thread. Request errors go to UserInfoErrorBlock,
 * while parse errors are logged and shown as a network error.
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

class PayStatusRequest<T : BaseResult>(
    private val url: String,
    private val requestObj: Any?,
    private val callback: Response<T>
){

    suspend fun execute(coroutineScope: CoroutineScope){
        // With an empty token no cookie header is sent, and the request flow saves the session
        // from the response instead.
        val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
        val account = SharedPreferencesUtil.getInstance().account
        flow<String> { UserInfoRequestFlow(url, token, account, requestObj).invoke(this) }.catch {
            withContext(Dispatchers.Main) {
                UserInfoErrorBlock(it, callback).execute()
            }
        }.collect { json ->
            val parsed: Result<T> = runCatching {
                Gson().fromJson<T>(json, callback.type)
            }.onFailure {
                Log.e("API", "响应解析失败：$url", it)
                withContext(Dispatchers.Main) {
                    callback.fail(App.instance.getString(R.string.request_net_error_txt))
                }
                // Stops here so that a parse failure never reaches the code dispatch below.
                return@collect
            }
            withContext(Dispatchers.Main) {
                parsed.onSuccess {
                    // Code 0 succeeds, 401 goes to un401 with the server message, and any other
                    // code fails with that message.
                    if (it.code == 0) {
                        callback.success(it)
                    } else if (it.code == 401) {
                        callback.un401(it.message)
                    } else {
                        callback.fail(it.message)
                    }
                }
            }
        }
    }
}
