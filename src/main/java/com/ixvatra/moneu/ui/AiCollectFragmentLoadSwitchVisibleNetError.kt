/*
 * Reports failures and results to a callback. A BaseResult code of 0 means success, 401 goes to
 * un401, and any other code goes to fail with the server's message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.App
import com.ixvatra.moneu.R
import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

/**
 * Unlike loadSwitchVisibleError, this does not switch to the main thread.
 */
suspend fun loadSwitchVisibleNetError(callback: Response<*>) {
    callback.fail(App.instance.getString(R.string.request_net_error_txt))
}

suspend fun loadSwitchVisibleResult(result: BaseResult, callback: Response<BaseResult>) {
    when (result.code) {
        0 -> callback.success(result)
        401 -> callback.un401(result.message)
        else -> callback.fail(result.message)
    }
}
