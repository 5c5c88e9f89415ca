/*
 * Routes a parsed BaseResult by code: 0 succeeds with the whole result, 401 goes to un401, and
 * anything else fails with its message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun handleResult(ret: BaseResult, callback: Response<*>) {
    when (ret.code) {
        0 -> {
            (callback as Response<Any?>).success(ret)
        }
        401 -> callback.un401(ret.message)
        else -> {
            callback.fail(ret.message)
        }
    }
}
