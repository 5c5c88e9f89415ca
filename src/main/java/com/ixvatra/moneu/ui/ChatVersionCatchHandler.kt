/*
 * Hands exceptions from the request flow to ChatVersionErrorReport, switching to the main thread
 * first.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ChatVersionCatchHandler(val  callback: Response<*>) {
    suspend operator fun FlowCollector<String>.invoke (it: Throwable) {
        // 确保UI操作在主线程执行
        withContext(Dispatchers.Main) {
            // Here this is the withContext scope, passed as the report's CoroutineScope argument.
            ChatVersionErrorReport(it,  callback).invoke(this)
        }
    }

}
