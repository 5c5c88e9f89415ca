/*
 * Dispatches a parsed result by its code: 0 means success, 401 calls un401, and any other code
 * calls fail, passing along the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

suspend fun handlePackagesResult(ret: BaseResult, callback: Response<*>) {
    val code = ret.code
    if (code == 0) {
        (callback as Response<Any?>).success(ret)
    } else if (code == 401) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
