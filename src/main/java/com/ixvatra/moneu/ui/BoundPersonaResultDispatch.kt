/*
 * Routes a parsed result by code: 0 is success with the whole result, 401 is unauthorized, and
 * anything else fails with the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

fun dispatchBoundPersonaResult(ret: BaseResult, callback: Response<*>) {
    if (0 == ret.code) {
        (callback as Response<Any?>).success(ret)
    } else if (401 == ret.code) {
        callback.un401(ret.message)
    } else {
        callback.fail(ret.message)
    }
}
