/*
 * Moves saveDiy failure handling onto the main thread, where reportSaveDiyError invokes the
 * callback.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * savediy 请求异常时，切回主线程执行 UI 处理。
 */
internal suspend fun onSaveDiyError(e: Throwable, callback: Response<*>) {
    withContext(Dispatchers.Main) {
        reportSaveDiyError(e, callback)
    }
}
