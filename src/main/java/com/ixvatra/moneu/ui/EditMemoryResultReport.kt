package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

/**
 * Routes the result by code: 0 goes to success with this result, 401 to un401, and any other code
 * to fail.
 */
internal fun BaseResult.reportEditMemoryResult(callback: Response<*>) {
    when (code) {
        0 -> (callback as Response<Any?>).success(this)
        401 -> callback.un401(message)
        else -> callback.fail(message)
    }
}
