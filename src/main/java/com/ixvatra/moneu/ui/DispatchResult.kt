/*
 * Routes a BaseResult by its code: 0 passes it to success, 401 to un401, and anything else to
 * fail.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun dispatchResult(ret: BaseResult, callback: Response<*>) {
    when (ret.code) {
        0 -> (callback as Response<Any?>).success(ret)
        401 -> callback.un401(ret.message)
        else -> callback.fail(ret.message)
    }
}
