/*
 * Routes a decoded BaseResult to one callback method by its code, passing the whole result on
 * success and only its message otherwise.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal suspend fun decodeImMsgResult(ret: BaseResult, callback: Response<*>) {
    // Only code 0 counts as success.
    if (ret.code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (ret.code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
