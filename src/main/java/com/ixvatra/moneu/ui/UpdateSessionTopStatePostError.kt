/*
 * Switches to the main dispatcher and hands a request error to
 * UpdateSessionTopStatePostErrorOnMain to choose between un401 and fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.data.BaseResult
import com.ixvatra.moneu.api.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

suspend inline fun FlowCollector<String>.UpdateSessionTopStatePostError(e1: Throwable, callback: Response<BaseResult>) {
    withContext(Dispatchers.Main) {
        UpdateSessionTopStatePostErrorOnMain(e1, callback).invoke()
    }
}
