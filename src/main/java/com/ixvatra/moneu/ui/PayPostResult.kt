/*
 * Dispatches a parsed pay response by code: 0 to success, 401 to un401, anything else to fail with
 * its message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

suspend fun BuyVoiceResActivity.payPostResult(ret: BaseResult, callback: Response<*>) {
    if (ret.code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
