/*
 * Requests a signed OSS key for the given key and suspends the calling coroutine until a result
 * arrives. The continuation is handed only to OssKeyCallback, so the coroutine can be resumed only
 * through that callback. The request runs on the IO dispatcher in Req.mainScope. Each response is
 * parsed and routed by its code on the main thread, and flow errors go to requestErrorHandler.
 */
package com.ixvatra.moneu.ui

import com.google.gson.Gson
import com.ixvatra.moneu.api.Req
import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.utils.SharedPreferencesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlin.coroutines.suspendCoroutine

suspend fun ModifySelfActivity.getOssKeyAsync(key: String) = suspendCoroutine { continuation ->
    val url = "/moneu/android/resource/oss/sign"
    val accountReq = ModifySelfActivity.OssKeyReq(key)
    val callback = OssKeyCallback(this, continuation)

    Req.mainScope.launch(Dispatchers.IO) {
        requestFlow(
            url,
            SharedPreferencesUtil.getInstance().getString("userToken", ""),
            SharedPreferencesUtil.getInstance().getAccount(),
            accountReq
        ).catch(requestErrorHandler(callback)).collect {
            // Parse failures are captured rather than thrown, so they reach reportParseError.
            val result = kotlin.runCatching {
                Gson().fromJson(it, callback.type) as BaseResult
            }
            if (result.isSuccess) {
                withContext(Dispatchers.Main) {
                    val data = result.getOrThrow()
                    // Code 0 is success, 401 goes to un401, and any other code goes to fail.
                    if (data.code == 0) {
                        callback.success(data)
                    } else if (data.code == 401) {
                        callback.un401(data.message)
                    } else {
                        callback.fail(data.message)
                    }
                }
            } else {
                withContext(parseErrorContext("响应解析失败：", url, "API", result.exceptionOrNull())) {
                    reportParseError(callback)
                }
            }
        }
    }
}
