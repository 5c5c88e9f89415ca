/*
 * Routes a BaseResult by code: 0 passes it to success, 401 to un401, and any other code to fail
 * with its message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun handleCallEndResult(it: BaseResult, callback: Response<*>) {
    when (it.code) {
        0 -> {
            (callback as Response<Any?>).success(it)
        }
        401 -> {
            callback.un401(it.message)
        }
        else -> {
            callback.fail(it.message)
        }
    }
}
