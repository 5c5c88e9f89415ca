/*
 * Sends a POST through deleteMemoriesRequest using the stored token and account, then routes the
 * outcome to a callback. The flow body emits the raw response text. Exceptions thrown while
 * producing it go to deleteMemoriesOnError. Each emitted body is either reported as an error or
 * parsed into a BaseResult for handleResult. All callback work is launched on Dispatchers.Main in
 * the receiver scope.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.closeMemoryInlinedPost(url: String, requestObj: Any?, callback: Response<*>) {
    val token = SharedPreferencesUtil.getInstance().getString("userToken", "")
    val account = SharedPreferencesUtil.getInstance().getAccount()
    flow<String> {
        deleteMemoriesRequest(url, token, account, requestObj)
    }
        .catch {
            deleteMemoriesOnError(it, callback)
        }
        .collect { ret ->
            if (ret.isEmpty()) {
                launch(Dispatchers.Main) {
                    deleteMemoriesShowError(callback)
                }
                return@collect
            }

            // Malformed JSON is reported as the generic network error and parsing stops, so the
            // exception does not escape collect.
            val finalRet: BaseResult = try {
                Gson().fromJson(ret, CloseMemoryGetType().type)
            } catch (e: JsonParseException) {
                launch(Dispatchers.Main) {
                    deleteMemoriesShowError(callback)
                }
                return@collect
            }
            launch(Dispatchers.Main) {
                handleResult(finalRet, callback)
            }

        }
}
