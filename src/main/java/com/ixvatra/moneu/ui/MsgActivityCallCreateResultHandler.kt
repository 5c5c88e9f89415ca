/*
 * Routes a parsed result by its code: 0 calls success with the whole result, 401 calls un401 with
 * the message, and any other code calls fail with the message.
 */
package com.ixvatra.moneu.ui

import com.ixvatra.moneu.api.Response
import com.ixvatra.moneu.data.BaseResult

internal fun handleCallCreateResult(info: BaseResult, callback: Response<*>) {
    if (info.code == 0) {
        (callback as Response<Any?>).success(info)
    } else if (info.code == 401) {
        callback.un401(info.message)
    } else {
        callback.fail(info.message)
    }
}
