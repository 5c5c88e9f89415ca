/*
 * Sends a POST for AI detail data and reports the outcome to a Response callback on the main
 * thread. The stored token and account are read first, then passed to loadInspirationMessagesFlow,
 * which emits the raw response body into the flow. Transport exceptions reach catch, and Gson
 * parse failures are handled inside collect. Both kinds of failure report either a network error
 * or an unauthorized signal. A body that parses is routed by its code.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.api.UnauthorizedException
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.loadAiDetailPost(
    urlPath: String,
    requestObj: Any,
    callback: Response
) {
    // Credentials are read once before the request flow starts
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    var account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        loadInspirationMessagesFlow(
            urlPath,
            setToken = token,
            setAccount = account,
            requestObj = requestObj
        )
    }.catch {
        // Every failure callback is switched onto Dispatchers.Main before it is invoked.
        withContext(Dispatchers.Main) {
            when (it) {
                !is UnauthorizedException -> {
                    // A non-UnauthorizedException whose message contains "401", such as "HTTP
                    // 401", is still treated as unauthorized; a null message leads to the network
                    // error.
                    if (it.message?.contains("401") != true) {
                        showNetError(
                            ctx = App.instance,
                            errMessage = App.instance.getString(R.string.request_net_error_txt),
                            callback = callback
                        )
                    } else {
                        callback.un401("")
                    }
                }

                else -> callback.un401("")
            }
        }
    }.collect {
        val result: BaseResult = try {
            // The body is parsed into the Type the callback reports. Malformed JSON or a shape
            // that does not fit that Type throws and becomes a network error.
            Gson().fromJson(it, callback.getType())
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                showNetError(
                    ctx = App.instance,
                    errMessage = App.instance.getString(R.string.request_net_error_txt),
                    callback = callback
                )
            }
            // Leaving collect here means a parse failure produces only the network-error callback
            // and skips code routing.
            return@collect
        }
        withContext(Dispatchers.Main) {
            // Code 0 goes to success, 401 to un401 with the server message, and any other code to
            // fail.
            if (result.code == 0) {
                callback.success(result)
            } else if (result.code == 401) {
                callback.un401(result.message)
            } else {
                callback.fail(result.message)
            }
        }
    }
}
