/*
 * Dispatches a decoded BaseResult by code on the calling thread: 0 succeeds, 401 calls un401 with
 * the message, and any other code fails with it.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal suspend fun MsgActivity.handleResetPlaySessionResult(ret: BaseResult, callback: Response<*>) {
    if (ret.code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
