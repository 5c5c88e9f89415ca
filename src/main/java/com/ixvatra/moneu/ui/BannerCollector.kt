/*
 * Parses each JSON string collected from the flow into the callback's declared type and reports
 * the outcome to the callback on the main thread. A parse or cast failure goes to
 * loadBannerNetError instead, and collection of that value stops there.
 */
package com.ixvatra.moneu.ui

import android.util.Log
import com.google.gson.Gson
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class BannerCollector(
    private val scope: CoroutineScope,
    private val action: String,
    private val callback: Response<BaseResult>,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val result = try {
            // Gson builds an object of whatever class callback.type names. If that class is not a
            // BaseResult, the cast throws and the error path below handles it.
            Gson().fromJson(value, callback.type) as BaseResult
        } catch (error: Throwable) {
            Log.e("API", "响应解析失败：$action", error)
            withContext(Dispatchers.Main) {
                loadBannerNetError(callback)
            }
            return
        }

        // Callbacks run on the main dispatcher. Code 0 counts as success, 401 goes to un401 with
        // the server message, and every other code goes to fail.
        withContext(Dispatchers.Main) {
            when {
                result.code == 0 -> callback.success(result)
                result.code == 401 -> callback.un401(result.message)
                else -> callback.fail(result.message)
            }
        }
    }
}
